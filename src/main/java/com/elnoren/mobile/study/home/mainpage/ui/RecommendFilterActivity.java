/*
 * Builds a read-only screen from two Parcelable extras of the launching intent: the toolbar shows
 * the name of the channel under selectedChannel, tapping a toolbar action closes the screen, and
 * the content text lists the names of every channel under channelTypes.
 */
package com.elnoren.mobile.study.home.mainpage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelItem;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelTypes;

import java.util.ArrayList;
import java.util.List;

import lib.app.base.activity.BaseActivity;

/**
 * The recommend filter screen, in its plainest form: the selected channel as its title, and the
 * channels it may switch to.
 */
public class RecommendFilterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_stand_in);
        CToolbar toolbar = findViewById(R.id.toolbar);
        // The caller must put both extras under these exact keys.
        ChannelItem selected = getIntent().getParcelableExtra("selectedChannel");
        toolbar.setTitle(selected.getName());
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                finish();
            }
        });
        ChannelTypes types = getIntent().getParcelableExtra("channelTypes");
        List<String> names = new ArrayList<>();
        // Names keep the order of getChannels: channels A and B give the text "A · B", and an
        // empty list gives an empty text.
        for (ChannelItem channel : types.getChannels()) {
            names.add(channel.getName());
        }
        ((TextView) findViewById(R.id.tv_content)).setText(TextUtils.join(" · ", names));
    }
}
