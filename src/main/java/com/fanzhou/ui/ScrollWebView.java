/*
 * A WebView subclass with no behaviour of its own, usable in layouts where a WebView fits.
 */
package com.fanzhou.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view.
 */
public class ScrollWebView extends WebView {

    /**
     * Layout inflation needs this two-argument constructor.
     */
    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
