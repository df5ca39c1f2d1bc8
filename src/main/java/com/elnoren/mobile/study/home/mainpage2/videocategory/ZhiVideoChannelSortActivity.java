/*
 * Lets the user reorder a list of video labels by dragging and saves the new order to the server.
 * start() puts the labels in a static field and launches the screen, and onCreate builds the
 * toolbar, the list with a text header, the adapter and an ItemTouchHelper before handing the
 * labels to the adapter. The adapter begins drags through adapterListener, which forwards them to
 * touchHelper. The first reported order change reveals the right toolbar action, and tapping it
 * runs saveSort. On a result of 1, saveSort posts a VideoChannelSortEvent with the adapter's
 * labels and leaves the screen.
 */
package com.elnoren.mobile.study.home.mainpage2.videocategory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.library.data.DataModel;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoLabel;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.common.error.ErrorMessages;
import app.mobile.core.toast.ToastHelper;
import lib.app.base.activity.BaseActivity;
import app.common.core.util.DisplayUtils;
import shared.app.mobile.home.page.video.data.remote.VideoChannelRepository;
import shared.app.mobile.home.page.video.drag.DragSortAdapter;
import shared.app.mobile.home.page.video.drag.DragSortCallback;
import shared.app.mobile.home.page.video.ui.VideoChannelSortEvent;
import shared.app.mobile.home.page.video.ui.adapter.VideoChannelSortAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZhiVideoChannelSortActivity extends BaseActivity implements OnItemClickListener, CToolbar.OnActionClickListener {

    /**
     * Static hand-off set by start() before launch and read in initData(); if the screen is opened
     * any other way it is null when passed to the adapter. onDestroy clears it once the screen
     * finishes.
     */
    public static List<VideoLabel> labels;

    public CToolbar toolbar;

    public View loadingView;

    public SwipeRecyclerView sortList;
    public VideoChannelSortAdapter adapter;

    /**
     * Created and attached to sortList in initView; adapterListener uses it to start drags, and
     * checks it for null because the listener is a field that exists before initView runs.
     */
    public ItemTouchHelper touchHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_sort);
        // initView must run first, since initListener and initData both use the toolbar and
        // adapter it creates.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        adapter.setLabels(labels);
    }

    private void initListener() {
        toolbar.setOnActionClickListener(this);
        adapter.setOnDragListener(adapterListener);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("分类排序");
        toolbar.getRightAction().setText("确定");
        // The confirm action stays hidden until onOrderChanged shows it, so saving is offered only
        // after at least one move.
        toolbar.getRightAction().setVisibility(View.GONE);
        loadingView = findViewById(R.id.view_loading);
        sortList = findViewById(R.id.rv_sort);
        sortList.setLayoutManager(new LinearLayoutManager(this));
        sortList.setOnItemClickListener(this);
        addTipHeader();

        adapter = new VideoChannelSortAdapter(this);
        sortList.setAdapter(adapter);


        // The callback is given the adapter so that drag moves reach it; touchHelper keeps the
        // helper so adapterListener can start drags.
        DragSortCallback callback = new DragSortCallback(adapter, 1);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(sortList);
    }


    private void addTipHeader() {
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#B3B3B3"));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setText("点击右侧三横拖动排序");
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the WRAP_CONTENT height passed above with a fixed 36dp, converted to pixels.
        params.height = DisplayUtils.dp2px(this, 36);
        textView.setLayoutParams(params);
        sortList.addHeaderView(textView);
    }

    /**
     * Taps do nothing here; the order changes only through drags.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    private void saveSort() {
        showLoading();
        Account account = AccountManager.getInstance().getAccount();
        String ids = adapter.getSortedIds();
        // Each emission is handled in turn: while loading, the spinner is shown; otherwise it is
        // hidden and the result is checked for an error or for success.
        VideoChannelRepository.getInstance().saveChannelSort(account.getPuid(), "3415a2ab-3b0f-49ab-861e-6df47be52596", ids).observe(this, resource -> {
            if (resource.isLoading()) {
                showLoading();
            } else {
                hideLoading();
                if (resource.isError()) {
                    ToastHelper.show(this, ErrorMessages.getMessage(resource.error), true);
                } else if (resource.isSuccess()) {
                    DataModel<String> data = resource.data;
                    // A success that carries no data closes nothing and shows no message, so the
                    // screen stays open with the spinner hidden.
                    if (data != null) {
                        // Only a result of 1 counts as saved. Any other value shows the server's
                        // error message and leaves the screen open so the user can retry.
                        if (data.getResult() == 1) {
                            // The event carries the adapter's labels in their new order, so a
                            // subscriber can apply the order without reloading it.
                            EventBus.getDefault().post(new VideoChannelSortEvent(adapter.getLabels()));
                            onBackPressed();
                        } else {
                            ToastHelper.show(this, data.getErrorMsg(), true);
                        }
                    }

                }
            }

        });

    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Bridges the adapter to touchHelper and to the toolbar; it is registered on the adapter in
     * initListener.
     */
    public final DragSortAdapter.OnDragListener adapterListener = new DragSortAdapter.OnDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            if (touchHelper != null) {
                touchHelper.startDrag(viewHolder);
            }
        }

        @Override
        public void onOrderChanged() {
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onActionClick(CToolbar toolbar, View action) {
        // The left action leaves without saving, and the right one saves; any other action is
        // ignored.
        if (action == toolbar.getLeftAction()) {
            onBackPressed();
        } else if (action == toolbar.getRightAction()) {
            saveSort();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the static reference so the list does not outlive this screen; the next start()
        // supplies a fresh one. A screen destroyed to be made again (a rotation) leaves it to the
        // new one.
        if (isFinishing()) {
            labels = null;
        }
        super.onDestroy();
    }

    /**
     * The labels must be stored before startActivity, because onCreate runs later and reads the
     * static field in initData.
     */
    public static void start(Context context, List<VideoLabel> labels) {
        ZhiVideoChannelSortActivity.labels = labels;
        Intent intent = new Intent(context, ZhiVideoChannelSortActivity.class);
        context.startActivity(intent);
    }
}
