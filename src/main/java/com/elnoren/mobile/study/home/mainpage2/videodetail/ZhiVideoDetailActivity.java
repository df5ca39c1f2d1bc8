/*
 * Opens a screen for one video: the toolbar shows the title extra, a toolbar action closes the
 * screen, and the content shows the uuid from the params extra.
 */
package com.elnoren.mobile.study.home.mainpage2.videodetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage2.videodetail.bean.ZhiVideoDetailParams;

import lib.app.base.activity.BaseActivity;

/**
 * The video detail screen, in its plainest form: the video's title and id.
 */
public class ZhiVideoDetailActivity extends BaseActivity {

    /**
     * Keys shared by start and onCreate; a caller that builds its own intent must use them.
     */
    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_TITLE = "title";

    /**
     * Puts params in as a Serializable and the title as a string, then starts the screen from the
     * given context.
     */
    public static void start(Context context, ZhiVideoDetailParams params, String title) {
        context.startActivity(new Intent(context, ZhiVideoDetailActivity.class)
                .putExtra(EXTRA_PARAMS, params).putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_stand_in);
        CToolbar toolbar = findViewById(R.id.toolbar);
        // A missing title extra gives a null title.
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                finish();
            }
        });
        // Requires EXTRA_PARAMS to hold a ZhiVideoDetailParams, as start puts it there.
        ZhiVideoDetailParams params = (ZhiVideoDetailParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        ((TextView) findViewById(R.id.tv_content)).setText(params.getUuid());
    }
}
