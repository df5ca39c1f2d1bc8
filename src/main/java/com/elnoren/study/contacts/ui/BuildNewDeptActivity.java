package com.elnoren.study.contacts.ui;

import com.elnoren.study.contacts.R;

/**
 * Stand-in for the screen that makes a department; deptChanged tells the contacts that one was made.
 */
public class BuildNewDeptActivity extends StandInActivity {

    public static boolean deptChanged;

    @Override
    protected int titleRes() {
        return R.string.contacts_new_dept;
    }
}
