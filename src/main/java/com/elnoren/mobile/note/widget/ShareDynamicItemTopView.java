/*
 * Inflates its heading layout once. setDynamicRecommendInfo copies the recommendation's title into
 * it.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicRecommend;

/**
 * The heading above the feed's recommendations.
 */
public class ShareDynamicItemTopView extends FrameLayout {

    public ShareDynamicItemTopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_share_dynamic_top, this, true);
    }

    /**
     * Views are looked up on each call; dynamicRecommend must not be null.
     */
    public void setDynamicRecommendInfo(DynamicRecommend dynamicRecommend) {
        ((TextView) findViewById(R.id.tv_dynamic_title)).setText(dynamicRecommend.getTitle());
    }
}
