package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import shared.core.app.activity.ToolbarActivity;

/**
 * Stand-in for the group screens that the web pages open and that are not in this code: it shows
 * the screen's title and what it was given (its extras, one per line).
 */
public abstract class GroupStandInActivity extends ToolbarActivity {

    public TextView contentView;

    public abstract int getTitleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_stand_in);
        CToolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(getTitleId());
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, android.view.View action) {
                onBackPressed();
            }
        });
        contentView = findViewById(R.id.tv_content);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
            text.append(key).append(": ").append(extras.get(key)).append('\n');
        }
        contentView.setText(text);
    }
}
