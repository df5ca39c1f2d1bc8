/*
 * A screen for picking members from a person group; this class only gives the base activity its
 * title string resource.
 */
package com.elnoren.study.contacts.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the picker of members from a person group (extra personGroup).
 */
public class AddPersonGroupMemberActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.pcenter_message_my_Persongroup;
    }
}
