/*
 * A search screen over all persons; it only gives the base activity the contacts search hint as
 * its title.
 */
package com.elnoren.study.contacts.ui;

import com.elnoren.study.contacts.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the search of all persons.
 */
public class AllPersonSearchActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.contacts_search_hint;
    }
}
