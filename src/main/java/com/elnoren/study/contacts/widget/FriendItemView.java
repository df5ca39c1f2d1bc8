/*
 * Holds the child views of one receiver-search row so that an adapter can fill them directly. The
 * class has no logic of its own: it only looks up its children once the layout is inflated.
 */
package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A row of a receiver search: the check box that picks it, its icon, name and description, and an
 * add-friend action for a person. The root of item_search_person.
 */
public class FriendItemView extends LinearLayout {

    public CheckBox checkBox;
    public ImageView iconView;
    public TextView nameView;
    public TextView descView;
    public TextView addFriendView;

    public FriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All five fields are null until this runs, and are found only when the inflated layout has
     * those ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = findViewById(R.id.cb_select);
        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
        descView = findViewById(R.id.tv_desc);
        addFriendView = findViewById(R.id.tv_add_friend);
    }
}
