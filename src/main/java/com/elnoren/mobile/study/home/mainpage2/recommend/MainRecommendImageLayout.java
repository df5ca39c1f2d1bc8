/*
 * Fills this layout with square image views, one per image up to MAX_IMAGES, each loaded from its
 * item's URL through ImageLoader.
 */
package com.elnoren.mobile.study.home.mainpage2.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.ImageItem;

import java.util.List;

import app.common.util.ImageLoader;

/**
 * A row of up to three images of a recommend entry.
 */
public class MainRecommendImageLayout extends LinearLayout {

    public static final int MAX_IMAGES = 3;

    public MainRecommendImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(List<ImageItem> images) {
        // Old views are removed first, so calling again on the same layout replaces the row rather
        // than adding to it.
        removeAllViews();
        // 96 dp in pixels: at density 2.0 each image is 192 px square, with a 12 px right margin.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        // Five images give three views, and an empty list leaves the row empty.
        for (int i = 0; i < Math.min(MAX_IMAGES, images.size()); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 16;
            addView(image, params);
            ImageLoader.load(getContext(), images.get(i).getUrl(), image, R.drawable.ic_main_recommend_image);
        }
    }
}
