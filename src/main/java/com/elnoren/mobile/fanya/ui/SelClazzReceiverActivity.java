/*
 * Only overrides getTitleId(), handing its base activity the string resource used as this screen's
 * title.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the picker of the user's classes as receivers.
 */
public class SelClazzReceiverActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.pcenter_message_SendWeChat_myclass;
    }
}
