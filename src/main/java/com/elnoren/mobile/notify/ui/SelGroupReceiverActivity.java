package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the picker of groups (and their members) as receivers.
 */
public class SelGroupReceiverActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.pcenter_message_SendWeChat_SelectGroup;
    }
}
