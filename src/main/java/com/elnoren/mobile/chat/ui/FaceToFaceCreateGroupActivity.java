/*
 * Opens a titled screen for building a group face to face, started for a result, and closes only
 * on its left toolbar action.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;

/**
 * 面对面建群
 */
public class FaceToFaceCreateGroupActivity extends BaseActivity {

    /**
     * Opens the screen; a request code of 0 or more asks for a result, -1 does not.
     */
    public static void start(Activity activity, int requestCode) {
        // The result comes back to the given activity's onActivityResult() under this request
        // code.
        activity.startActivityForResult(new Intent(activity, FaceToFaceCreateGroupActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_create_group);
        CToolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(R.string.face_to_face_create_group);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                // Other actions are ignored; only the left one closes the screen.
                if (action == toolbar.getLeftAction()) {
                    finish();
                }
            }
        });
    }
}
