/*
 * A screen for picking among the user's followers or followings; only its title resource comes
 * from this class.
 */
package com.elnoren.study.contacts.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the picker of the user's followers (isfollower 0) or followings.
 */
public class AttentionMemberActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.pcenter_message_attention_my;
    }
}
