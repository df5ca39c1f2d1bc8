/*
 * Shows the group-name edit title and the current group name as text; any toolbar action closes
 * it.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;

/**
 * Stand-in for the group-name editor: it opens on the group it is given (imGroupId,
 * imGroupName) and shows its name.
 */
public class GroupNameEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_in);
        CToolbar toolbar = findViewById(R.id.cToolBar);
        toolbar.setTitle(R.string.group_name_edit_title);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_stand_in_text)).setText(getIntent().getStringExtra("imGroupName"));
    }
}
