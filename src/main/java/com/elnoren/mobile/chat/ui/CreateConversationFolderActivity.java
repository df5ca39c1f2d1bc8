/*
 * Shows a titled screen for creating a folder with nothing else on it; any toolbar action closes
 * it.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;

/**
 * Stand-in for the create-folder screen: it opens with its title.
 */
public class CreateConversationFolderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_in);
        CToolbar toolbar = findViewById(R.id.cToolBar);
        toolbar.setTitle(R.string.folder_create);
        // Every action closes the screen, whichever one was tapped, and no result is set for the
        // caller.
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                finish();
            }
        });
    }
}
