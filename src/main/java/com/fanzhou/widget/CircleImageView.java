/*
 * An image view whose picture is drawn as an oval, which is a circle when the view is square.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * An image cut to a circle (an avatar).
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so every instance is oval, including those inflated from XML.
        setOval(true);
    }
}
