/*
 * Adds paging by scroll to a ListView. When the last row comes into view, and more data exists and
 * no page is loading, it shows a loading footer and calls the listener. The caller must then call
 * onLoadComplete and keep hasMoreData up to date. A single lazily added footer shows either the
 * loading text or the end-of-list text.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A list that asks its listener for the next page when it is scrolled to its end while it has
 * more data and no page is loading; its footer then says that it is loading, or shows the end.
 */
public class PullToRefreshAndLoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface LoadNextPageListener {
        void onLoadNextPage();
    }

    /**
     * Added to the list only by showFooter, and reused for both the loading text and the end text.
     */
    private final TextView footer;
    private LoadNextPageListener loadNextPageListener;
    /**
     * Starts false, so no page is asked for until the caller calls setHasMoreData(true).
     */
    private boolean hasMoreData;
    /**
     * True from the request until onLoadComplete; it keeps one scroll from asking for the same
     * page twice.
     */
    private boolean loading;

    public PullToRefreshAndLoadListView(Context context) {
        this(context, null);
    }

    public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // These are raw pixels, not dp, so the gap looks smaller on dense screens.
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(GONE);
        // The list is its own scroll listener; another setOnScrollListener call replaces it and
        // turns paging off.
        setOnScrollListener(this);
    }

    public void setLoadNextPageListener(LoadNextPageListener listener) {
        loadNextPageListener = listener;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /** Shows the end of the list with its text (a default one for null), or hides it. */
    public void showLoadEnd(boolean show, String text) {
        // Null text falls back to the default end string; show false hides the footer whatever the
        // text.
        showFooter(show, text != null ? text : getContext().getString(R.string.list_end));
    }

    /** A search from the first page has ended: no end is shown yet. */
    public void onRefreshComplete() {
        // Hides the footer but leaves loading as it is.
        showFooter(false, null);
    }

    /** The page asked for has come. */
    public void onLoadComplete() {
        // With no more data the footer is left alone, so an end text the caller shows stays
        // visible.
        loading = false;
        if (hasMoreData) {
            showFooter(false, null);
        }
    }

    /** Lays the list out again, after its headers or footers changed. */
    public void refreshLayout() {
        // invalidateViews redraws the rows that are already laid out, since requestLayout alone
        // may not rebind them.
        requestLayout();
        invalidateViews();
    }

    private void showFooter(boolean show, String text) {
        // The footer is added on first use, and again if it was detached.
        if (getFooterViewsCount() == 0 || footer.getParent() == null) {
            // Not selectable and with no data, so tapping the footer does nothing.
            addFooterView(footer, null, false);
        }
        footer.setText(text);
        footer.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10, visible 6, total 16 gives 16 ≥ 16, so a page is asked for. The total
        // > 0 check stops an empty list from asking.
        if (hasMoreData && !loading && loadNextPageListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the listener runs, so scroll callbacks during the load do not ask again.
            loading = true;
            showFooter(true, getContext().getString(R.string.list_loading));
            loadNextPageListener.onLoadNextPage();
        }
    }
}
