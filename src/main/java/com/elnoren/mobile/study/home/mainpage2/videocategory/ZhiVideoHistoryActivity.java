/*
 * Shows the user's watch history as a paged list that loads more on its own, and opens a video's
 * detail screen on tap. onCreate gets the viewModel, then loadHistory(false) fills the list and
 * each onLoadMore calls loadHistory(true) to append. A single LoadMoreFooter serves as both the
 * list footer and its load-more view. updateLoadMoreFooter runs on every scroll and after a failed
 * load, and shows the footer only when the entries do not all fit on screen. A tap builds
 * ZhiVideoDetailParams carrying the viewModel's lastPage and lastValue.
 */
package com.elnoren.mobile.study.home.mainpage2.videocategory;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoItem;
import com.elnoren.mobile.study.home.mainpage2.videocategory.viewmodel.ZhiVideoHistoryViewModel;
import com.elnoren.mobile.study.home.mainpage2.videodetail.ZhiVideoDetailActivity;
import com.elnoren.mobile.study.home.mainpage2.videodetail.bean.Param4History;
import com.elnoren.mobile.study.home.mainpage2.videodetail.bean.ZhiVideoDetailParams;
import com.elnoren.mobile.study.home.mainpage2.widget.MainSwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.mobile.core.toast.ToastHelper;
import lib.app.base.activity.BaseActivity;
import shared.app.mobile.home.page.video.ui.adapter.VideoHistoryAdapter;

public class ZhiVideoHistoryActivity extends BaseActivity implements OnItemClickListener, CToolbar.OnActionClickListener, SwipeRecyclerView.LoadMoreListener {

    public CToolbar toolbar;

    public MainSwipeRecyclerView recyclerView;
    public TextView emptyView;

    public LoadMoreFooter loadMoreFooter;
    public VideoHistoryAdapter adapter;
    public LinearLayoutManager layoutManager;

    public ZhiVideoHistoryViewModel viewModel;

    public static void start(Context context) {
        Intent intent = new Intent(context, ZhiVideoHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_video_history);
        // Obtained before initData because loadHistory reads it right away.
        viewModel = ViewModelProviders.of(this).get(ZhiVideoHistoryViewModel.class);
        initView();
        initListener();
        initData();
    }


    private void initData() {
        loadHistory(false);
    }

    private void initListener() {
        toolbar.setOnActionClickListener(this);
        loadMoreFooter.setOnLoadMoreListener(this);
        recyclerView.setLoadMoreListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }


    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("观看历史");

        emptyView = findViewById(R.id.tv_empty);
        emptyView.setText("暂无播放记录");
        recyclerView = findViewById(R.id.rv_history);
        recyclerView.prepare();
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setOnItemClickListener(this);

        loadMoreFooter = new LoadMoreFooter(this);
        loadMoreFooter.setContentColor(Color.parseColor("#FFFFFF"));
        // The same footer is added as a footer and set as the load-more view, and it starts hidden
        // until updateLoadMoreFooter decides.
        recyclerView.addFooterView(loadMoreFooter); //自己加一个footer 在尾部
        recyclerView.setLoadMoreView(loadMoreFooter);
        // Lets the list call onLoadMore itself when the user scrolls near the end.
        recyclerView.setAutoLoadMore(true);
        loadMoreFooter.hide();

        adapter = new VideoHistoryAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    private void loadHistory(boolean loadMore) {
        // Each call observes what getHistory returns; the loadMore flag picks whether the adapter
        // replaces or appends the data.
        viewModel.getHistory().observe(this, result -> {
            if (result != null && result.getResult() == 1) {
                // The empty text appears only on the first load with null or empty data. An empty
                // later page hides it and keeps the rows already shown.
                emptyView.setVisibility(!loadMore && (result.getData() == null || result.getData().isEmpty()) ? View.VISIBLE : View.GONE);
                adapter.setData(result.getData(), loadMore);
                // Reports the page as not empty and says more remain unless viewModel.isEnd() is
                // true.
                recyclerView.loadMoreFinish(false, !viewModel.isEnd());
                recyclerView.stopScroll();
            } else {
                recyclerView.loadMoreFailed();
                updateLoadMoreFooter();
                // A toast appears only when the first load fails with a result object; failed
                // later pages and null results only mark the footer as failed.
                if (!loadMore & result != null) {
                    ToastHelper.show(this, result.getMessage(), true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadHistory(true);
    }


    @Override
    public void onItemClick(View v, int itemPosition) {
        // getItem can return null for a position with no entry, and such taps are ignored.
        VideoItem item = adapter.getItem(itemPosition);
        if (item != null) {
            openDetail(item, itemPosition);
        }
    }

    private void openDetail(VideoItem item, int itemPosition) {
        ZhiVideoDetailParams detailParams = new ZhiVideoDetailParams();
        detailParams.setUuid(item.getUuid());
        detailParams.setLastPage(viewModel.lastPage);
        detailParams.setLastValue(viewModel.lastValue);
        float ratio = item.getAspectRatio();
        // The ratio is set only when positive; zero or a negative value leaves the params at their
        // default.
        if (ratio > 0) {
            detailParams.setAspectRatio(ratio);
        }
        detailParams.setParam4History(new Param4History());
        ZhiVideoDetailActivity.start(this, detailParams, adapter.getDetailExtra(itemPosition));

    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateLoadMoreFooter();
        }
    };


    /**
     * Hides the footer when the adapter has no entries; otherwise it compares the positions on
     * screen with the total.
     */
    private void updateLoadMoreFooter() {
        if (adapter.getItemCount() == 0) {
            loadMoreFooter.hide();
            return;
        }
        if (recyclerView.getAdapter() != null) {
            // For example, with 6 entries the count is 5. If positions 0 to 5 are all visible,
            // visible is 5, 5 > 5 is false, and the footer is hidden. With 20 entries and
            // positions 3 to 10 visible, 19 > 7 and the footer is shown.
            int itemCount = recyclerView.getAdapter().getItemCount() - 1;
            int lastItem = layoutManager.findLastVisibleItemPosition();
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int visible = lastItem - firstItem;
            // NO_POSITION means nothing is laid out yet, and in that case the footer stays hidden.
            if (itemCount > visible && lastItem != RecyclerView.NO_POSITION) {
                loadMoreFooter.show();
            } else {
                loadMoreFooter.hide();
            }
        }

    }


    @Override
    public void onActionClick(CToolbar toolbar, View action) {
        // Only the left action is handled here; it leaves the screen.
        if (action == toolbar.getLeftAction()) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
