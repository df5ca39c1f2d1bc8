package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ui.StandInActivity;

/**
 * Stand-in for the picker of the user's classes as receivers.
 */
public class SelClazzReceiverActivity extends StandInActivity {

    @Override
    protected int titleRes() {
        return R.string.pcenter_message_SendWeChat_myclass;
    }
}
