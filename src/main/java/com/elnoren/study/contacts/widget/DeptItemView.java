/*
 * Shows one department row and remembers which department it shows. The child views are found in
 * onFinishInflate, so setDisplayOptions, setSelect and setDepartmentInfo work only on a row
 * inflated from its layout.
 */
package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.R;

/**
 * A row of a department (or unit): its name, its member count and, when it can be picked, a check
 * box. The root of item_contacts_dept_team.
 */
public class DeptItemView extends LinearLayout {

    /**
     * Public so that adapters can reach the children directly; they stay null until
     * onFinishInflate runs.
     */
    public TextView nameView;
    public TextView countView;
    public CheckBox checkBox;
    public View arrowView;
    /**
     * The last department passed to setDepartmentInfo; getDepartmentInfo returns it, and it is
     * null before the first call.
     */
    private ContactsDepartmentInfo departmentInfo;

    public DeptItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the children are inflated, so the lookups below find them. Calling a setter
     * before this point throws a NullPointerException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.tv_name);
        countView = findViewById(R.id.tv_count);
        checkBox = findViewById(R.id.cb_select);
        arrowView = findViewById(R.id.iv_arrow);
    }

    /**
     * Each flag switches its view between VISIBLE and GONE. GONE frees the space, so the name
     * takes the width.
     */
    public void setDisplayOptions(boolean showCheckBox, boolean showCount, boolean showArrow) {
        checkBox.setVisibility(showCheckBox ? VISIBLE : GONE);
        countView.setVisibility(showCount ? VISIBLE : GONE);
        arrowView.setVisibility(showArrow ? VISIBLE : GONE);
    }

    /** Makes the row pickable: its check box shows. */
    public void setSelect(boolean selectable) {
        // Has the same effect as the first flag of setDisplayOptions, and leaves the count and the
        // arrow as they are.
        checkBox.setVisibility(selectable ? VISIBLE : GONE);
    }

    /** Shows the department; a count below 0 shows none. */
    public void setDepartmentInfo(ContactsDepartmentInfo info) {
        departmentInfo = info;
        nameView.setText(info.getName());
        // For example, usercount 12 shows "(12)", 0 shows "(0)", and -1 shows an empty text.
        countView.setText(info.getUsercount() < 0 ? "" : "(" + info.getUsercount() + ")");
    }

    public ContactsDepartmentInfo getDepartmentInfo() {
        return departmentInfo;
    }
}
