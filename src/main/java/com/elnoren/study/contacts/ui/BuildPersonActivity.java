package com.elnoren.study.contacts.ui;

import com.elnoren.study.contacts.R;

/**
 * Stand-in for the screen that adds a person; personChanged tells the contacts that one was added.
 */
public class BuildPersonActivity extends StandInActivity {

    public static boolean personChanged;

    @Override
    protected int titleRes() {
        return R.string.contacts_add_person;
    }
}
