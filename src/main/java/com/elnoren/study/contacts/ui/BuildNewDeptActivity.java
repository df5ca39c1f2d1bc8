/*
 * Gives StandInActivity only the screen's title, and holds a flag that any code can read to tell
 * whether a department was made.
 */
package com.elnoren.study.contacts.ui;

import com.elnoren.study.contacts.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the screen that makes a department; deptChanged tells the contacts that one was made.
 */
public class BuildNewDeptActivity extends StandInActivity {

    /**
     * Static, so one value is shared by the whole process; it starts false, and no code here sets
     * or clears it.
     */
    public static boolean deptChanged;

    @Override
    public int getTitleId() {
        return R.string.contacts_new_dept;
    }
}
