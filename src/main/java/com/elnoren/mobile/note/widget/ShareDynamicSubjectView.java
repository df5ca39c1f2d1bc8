/*
 * Inflates the shared title layout once. setDynamicRecommendInfo fills the kind and title from
 * that moment's state. Call setTitle_type first, because it only stores the value.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * A subject of the dynamic feed: its kind (titleType when given) and title.
 */
public class ShareDynamicSubjectView extends LinearLayout {

    private String titleType;

    public ShareDynamicSubjectView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_share_dynamic_title, this, true);
    }

    /**
     * Stores the kind only; nothing is shown until setDynamicRecommendInfo runs.
     */
    public void setTitle_type(String titleType) {
        this.titleType = titleType;
    }

    /**
     * An empty or null titleType falls back to R.string.note_dynamic_subject; otherwise it is
     * shown as given. dynamicDataInfo must not be null.
     */
    public void setDynamicRecommendInfo(DynamicDataInfo dynamicDataInfo) {
        ((TextView) findViewById(R.id.tv_dynamic_kind)).setText(TextUtils.isEmpty(titleType) ? getResources().getString(R.string.note_dynamic_subject) : titleType);
        ((TextView) findViewById(R.id.tv_dynamic_title)).setText(dynamicDataInfo.getTitle());
    }
}
