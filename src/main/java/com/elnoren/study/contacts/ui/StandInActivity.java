package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;

/**
 * Stand-in for a picker screen the app lacks: its title bar, with the title it is given (extra
 * "title") or its own, and a back button.
 */
public abstract class StandInActivity extends BaseActivity {

    /** The screen's own title. */
    protected abstract int titleRes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_contacts_list);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tvTitle)).setText(title != null ? title : getString(titleRes()));
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
