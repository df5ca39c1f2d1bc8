package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the picker of the classes of the courses the user manages, as receivers.
 */
public class SelMyCoursesActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.pcenter_message_SendWeChat_myclass_gl;
    }
}
