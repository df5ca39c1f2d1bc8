/*
 * Shows a found message's conversation name as the title and the search keyword as body text; any
 * toolbar action closes it.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;

/**
 * Stand-in for the chat opened at a found message: it opens on the conversation it is given
 * (imUsername or imGroupName) and shows it with the keyword (kw).
 */
public class ChattingForSearchActivity extends BaseActivity {

    /**
     * Public so that a subclass can retitle it after this onCreate() has set it.
     */
    public CToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_in);
        toolbar = findViewById(R.id.cToolBar);
        // A group name wins whenever the imGroupName extra is present, even if its value is null;
        // imUsername is used only otherwise.
        String conversation = getIntent().hasExtra("imGroupName") ? getIntent().getStringExtra("imGroupName") : getIntent().getStringExtra("imUsername");
        toolbar.setTitle(conversation);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_stand_in_text)).setText(getIntent().getStringExtra("kw"));
    }
}
