/*
 * A SwipeRecyclerView with two shortcuts for the home pages' paging: resetting the load-more state
 * and reporting a failed page.
 */
package com.elnoren.mobile.study.home.mainpage2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elnoren.mobile.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The home pages' paged list.
 */
public class MainSwipeRecyclerView extends SwipeRecyclerView {

    public MainSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the list over: no load-more until the first page has come (loadMoreFinish).
     */
    public void prepare() {
        // Tells the library the data is empty and there are no more pages.
        loadMoreFinish(true, false);
    }

    /**
     * The page failed: no more loading by scrolling; the load-more view shows the failure and may
     * be tapped to load again.
     */
    public void loadMoreFailed() {
        // Passes error code 0, with the load_more_failed string as the text shown.
        loadMoreError(0, getContext().getString(R.string.load_more_failed));
    }
}
