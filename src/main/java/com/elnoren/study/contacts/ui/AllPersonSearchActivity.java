package com.elnoren.study.contacts.ui;

import com.elnoren.study.contacts.R;

/**
 * Stand-in for the search of all persons.
 */
public class AllPersonSearchActivity extends StandInActivity {

    @Override
    protected int titleRes() {
        return R.string.contacts_search_hint;
    }
}
