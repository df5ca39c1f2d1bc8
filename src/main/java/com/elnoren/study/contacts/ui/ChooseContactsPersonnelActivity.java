/*
 * Gives StandInActivity the title of the receiver-picking screen, and names the source code that
 * marks a pick made for a customised notice.
 */
package com.elnoren.study.contacts.ui;

import com.elnoren.study.contacts.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the screen that picks persons for a customised notice; FROM_CUSTOMIZED marks a
 * pick made for one.
 */
public class ChooseContactsPersonnelActivity extends StandInActivity {

    /**
     * A fixed marker that callers compare against; it has no meaning inside this class itself.
     */
    public static final int FROM_CUSTOMIZED = 1;

    @Override
    public int getTitleId() {
        return R.string.pcenter_contents_selectReceiver;
    }
}
