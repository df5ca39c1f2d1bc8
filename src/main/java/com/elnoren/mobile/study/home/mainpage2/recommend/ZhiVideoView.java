/*
 * Image view that shows a video cover, loaded by URL from an ImageItem and cropped to fill the
 * view.
 */
package com.elnoren.mobile.study.home.mainpage2.recommend;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.ImageItem;

import app.common.util.ImageLoader;

/**
 * The cover of a zhi video in a recommend entry.
 */
public class ZhiVideoView extends AppCompatImageView {

    public ZhiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any scale type given in the layout XML.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setData(ImageItem video) {
        ImageLoader.load(getContext(), video.getUrl(), this, R.drawable.ic_main_recommend_video);
    }
}
