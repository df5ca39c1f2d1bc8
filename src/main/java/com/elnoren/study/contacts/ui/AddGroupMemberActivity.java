package com.elnoren.study.contacts.ui;

import com.elnoren.mobile.R;

/**
 * Stand-in for the picker of members from the user's contacts.
 */
public class AddGroupMemberActivity extends StandInActivity {

    @Override
    protected int titleRes() {
        return R.string.pcenter_message_SendWeChat_MyContacts;
    }
}
