/*
 * Builds a horizontal bar holding a single-line grey text view, padded by 12dp on the left and
 * right. Its text comes from the layout's android:hint, and setSearchText can change it later.
 * Taps are handled by whatever click listener the caller sets on the bar itself.
 */
package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A search entry shown as a bar: a tap on it goes to the bar's click listener, which opens the
 * search screen. The text says what can be searched.
 */
public class SearchBar extends LinearLayout {

    private final TextView searchText;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12dp to pixels for the current screen; at a density of 2 this gives 24 pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setBackgroundColor(getResources().getColor(R.color.search_bar_background));
        searchText = new TextView(context);
        searchText.setTextColor(getResources().getColor(R.color.text_hint));
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchText.setSingleLine(true);
        addView(searchText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // a layout's android:hint is the bar's text
        int hint = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
        // A result of 0 means the attribute is missing or not a resource reference, so the text
        // stays empty.
        if (hint != 0) {
            searchText.setText(hint);
        }
    }

    public void setSearchText(String text) {
        searchText.setText(text);
    }

    /**
     * Hiding uses GONE, so the bar also gives up its space in the layout.
     */
    public void setSearchVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
