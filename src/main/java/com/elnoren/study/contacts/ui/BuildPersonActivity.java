/*
 * Gives StandInActivity only the screen's title, and holds a flag that any code can read to tell
 * whether a person was added.
 */
package com.elnoren.study.contacts.ui;

import com.elnoren.study.contacts.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the screen that adds a person; personChanged tells the contacts that one was added.
 */
public class BuildPersonActivity extends StandInActivity {

    /**
     * Static, so one value is shared by the whole process; it starts false, and no code here sets
     * or clears it.
     */
    public static boolean personChanged;

    @Override
    public int getTitleId() {
        return R.string.contacts_add_person;
    }
}
