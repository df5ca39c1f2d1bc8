package com.elnoren.study.contacts.ui;

import com.elnoren.mobile.R;

/**
 * Stand-in for the picker of members from a person group (extra personGroup).
 */
public class AddPersonGroupMemberActivity extends StandInActivity {

    @Override
    protected int titleRes() {
        return R.string.pcenter_message_my_Persongroup;
    }
}
