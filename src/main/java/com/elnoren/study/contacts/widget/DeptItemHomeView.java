/*
 * A department row reused for the rows of the contacts home; all its behaviour comes from
 * DeptItemView.
 */
package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A row of the contacts home (following, followers, group chats): a department row with an icon.
 * The root of item_contacts_new_allmode.
 */
public class DeptItemHomeView extends DeptItemView {

    /**
     * This two-argument form is the one that layout inflation calls.
     */
    public DeptItemHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
