package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ui.StandInActivity;

/**
 * Stand-in for the picker of groups (and their members) as receivers.
 */
public class SelGroupReceiverActivity extends StandInActivity {

    @Override
    protected int titleRes() {
        return R.string.pcenter_message_SendWeChat_SelectGroup;
    }
}
