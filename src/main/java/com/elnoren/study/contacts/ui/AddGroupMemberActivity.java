/*
 * A screen for picking members from the user's contacts; the base activity does the rest, and this
 * class only supplies the title string resource.
 */
package com.elnoren.study.contacts.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the picker of members from the user's contacts.
 */
public class AddGroupMemberActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.pcenter_message_SendWeChat_MyContacts;
    }
}
