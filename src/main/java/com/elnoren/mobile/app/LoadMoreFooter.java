/*
 * Draws the footer in code and keeps a loading flag that every LoadMoreView callback updates. A
 * tap starts a load only when none is running and a listener is known. It shows the spinner first
 * and then calls onLoadMore, so a second tap before the list answers does nothing. The list ends
 * the load with onLoadFinish, onLoadError or onWaitToLoadMore.
 */
package com.elnoren.mobile.app;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The footer of a paged list: a spinner while the next page loads, otherwise a line that says
 * whether more can be loaded. The list tells it its state through LoadMoreView; a tap while it
 * waits asks the listener for the next page.
 */
public class LoadMoreFooter extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView textView;
    /**
     * True from onLoading until the next finish, error or wait callback; onClick checks it before
     * starting a load.
     */
    private boolean loading;
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public LoadMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 48dp in pixels. The spinner is a square of half that size, for example 144 and 72 pixels
        // at a density of 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(height / 2, height / 2));
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.text_hint));
        textView.setText(R.string.load_more_click);
        addView(textView);
        setOnClickListener(this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setOnLoadMoreListener(SwipeRecyclerView.LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setContentColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void onLoading() {
        loading = true;
        progressBar.setVisibility(VISIBLE);
        textView.setText(R.string.load_more_loading);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        loading = false;
        progressBar.setVisibility(GONE);
        // When hasMore is true, the text invites a tap to load more; when it is false, the no-more
        // text is shown.
        textView.setText(hasMore ? R.string.load_more_click : R.string.load_more_no_more);
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener listener) {
        loading = false;
        // Keeps the list's listener so the next tap can call it.
        loadMoreListener = listener;
        progressBar.setVisibility(GONE);
        textView.setText(R.string.load_more_click);
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        loading = false;
        progressBar.setVisibility(GONE);
        // The list's message replaces the text. loading is false again and the listener is kept,
        // so the next tap retries.
        textView.setText(errorMessage);
    }

    @Override
    public void onClick(View v) {
        if (!loading && loadMoreListener != null) {
            // Called before the listener. If onLoadMore ends the load at once, its finish callback
            // then comes after this call; the other way round, the spinner would stay.
            onLoading();
            loadMoreListener.onLoadMore();
        }
    }
}
