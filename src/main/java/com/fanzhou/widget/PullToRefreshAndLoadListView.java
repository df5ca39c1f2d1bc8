package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that loads its next page when scrolled to its end.
 */
public class PullToRefreshAndLoadListView extends ListView {

    public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the list out again, after its headers or footers changed. */
    public void refreshLayout() {
        requestLayout();
        invalidateViews();
    }
}
