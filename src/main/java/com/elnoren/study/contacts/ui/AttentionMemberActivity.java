package com.elnoren.study.contacts.ui;

import com.elnoren.mobile.R;

/**
 * Stand-in for the picker of the user's followers (isfollower 0) or followings.
 */
public class AttentionMemberActivity extends StandInActivity {

    @Override
    protected int titleRes() {
        return R.string.pcenter_message_attention_my;
    }
}
