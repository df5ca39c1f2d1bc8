/*
 * Lets the user reorder channels by dragging and then save the new order. start stores the list in
 * a static field before launching, and initData fills the adapter from it. A drag handle calls
 * dragListener, which starts an ItemTouchHelper drag, and the first order change reveals the
 * toolbar's save action. Saving shows the loading view and sends the adapter's sort data through
 * the view model. resultObserver then hides loading. On success it posts a ChannelChangeEvent with
 * the new order and goes back; otherwise it shows a toast.
 */
package com.elnoren.mobile.study.home.mainpage2.microread.channel;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.library.data.DataModel;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelItem;
import com.elnoren.mobile.study.home.mainpage2.microread.channel.viewmodel.MicroReadChannelSortViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import lib.app.base.activity.BaseActivity;
import app.mobile.core.toast.ToastHelper;
import app.common.core.util.DisplayUtils;
import app.common.mobile.study.home.mainpage2.microread.channel.adapter.ChannelSortAdapter;
import app.common.mobile.study.home.mainpage2.microread.event.ChannelChangeEvent;
import shared.app.mobile.home.page.video.drag.DragSortAdapter;
import shared.app.mobile.home.page.video.drag.DragSortCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class MicroReadChannelSortActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * Static, so it is shared by every instance. start writes it before the activity exists, and
     * initData reads it.
     */
    public static List<ChannelItem> channelList;

    public CToolbar toolbar;
    public View loadingView;
    public SwipeRecyclerView recyclerView;
    public ChannelSortAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public MicroReadChannelSortViewModel viewModel;

    // The list is handed over statically and cleared in onDestroy once the screen finishes.
    public static void start(Context context, List<ChannelItem> list) {
        channelList = list;
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the caller passes an Activity, as
        // MicroReadChannelActivity does.
        context.startActivity(new Intent(context, MicroReadChannelSortActivity.class));
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header is a fixed hint row above the channels and is not part of the adapter's data.
        recyclerView.addHeaderView(createHeaderView());
        adapter = new ChannelSortAdapter();
        adapter.setOnDragListener(dragListener);
        recyclerView.setAdapter(adapter);
        // The helper is created after the adapter is set; dragListener checks this field for null
        // before starting a drag.
        itemTouchHelper = new ItemTouchHelper(new DragSortCallback(adapter, 1));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The save action starts hidden; dragListener.onOrderChanged shows it once the order changes.
     */
    private void resetToolbar() {
        toolbar.setTitle("");
        toolbar.getRightAction().setText("");
        toolbar.getRightAction().setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnActionClickListener(toolbarClickListener);

        loadingView = findViewById(R.id.view_loading);
        recyclerView = findViewById(R.id.rv_sort);
    }

    private void saveSortResult() {
        // Loading stays visible until resultObserver receives the save result.
        showLoading();
        viewModel.saveSort(adapter.getSortData());
    }

    public final Observer<DataModel<String>> resultObserver = new Observer<DataModel<String>>() {
        @Override
        public void onChanged(@Nullable DataModel<String> saveSortResultResponse) {
            // A null result shows a toast and keeps the screen open.
            hideLoading();
            if (saveSortResultResponse == null) {
                ToastHelper.showText(MicroReadChannelSortActivity.this, "");
                return;
            }
            if (saveSortResultResponse.getResult() == 1) {
                // adapter.getChannels() holds the reordered list. EventBus delivers it to
                // registered subscribers such as MicroReadChannelActivity, and only then does this
                // screen close.
                ChannelChangeEvent event = new ChannelChangeEvent(adapter.getChannels());
                EventBus.getDefault().post(event);
                onBackPressed();
            } else {
                // On failure the screen stays open with the unsaved order, so the user can retry.
                ToastHelper.showMessage(MicroReadChannelSortActivity.this, saveSortResultResponse.getErrorMsg(), true);
            }
        }
    };

    private View createHeaderView() {
        TextView headerView = new TextView(this);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerView.setTextColor(Color.parseColor(""));
        headerView.setSingleLine();
        headerView.setEllipsize(TextUtils.TruncateAt.END);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("点击右侧三横拖动排序");
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the WRAP_CONTENT height from the constructor with a fixed 36dp, so the
        // single-line, end-ellipsized hint always gets the same row height.
        layoutParams.height = DisplayUtils.dp2px(MicroReadChannelSortActivity.this, 36f);
        headerView.setLayoutParams(layoutParams);
        return headerView;
    }

    private void initData() {
        resetToolbar();
        setupRecyclerView();
        // Attached before any save can start, so no result is missed while the activity is at
        // least started.
        viewModel.getSaveResult().observe(this, resultObserver);
        adapter.setChannels(channelList);
    }

    @Override
    public void onDestroy() {
        if (isFinishing()) {
            // The list is cleared only when the screen is really closing. When it is destroyed for
            // a configuration change, the list survives, and the recreated instance reads it again
            // in initData.
            channelList = null;
        }
        super.onDestroy();
    }

    /**
     * The first parameter is the toolbar and the second is the clicked view. Back discards the new
     * order, and the right action saves it.
     */
    public final CToolbar.OnActionClickListener toolbarClickListener = (view, clickView) -> {
        if (clickView == view.getLeftAction()) {
            onBackPressed();
        } else if (clickView == view.getRightAction()) {
            saveSortResult();
        }
    };

    public final DragSortAdapter.OnDragListener dragListener = new DragSortAdapter.OnDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            if (itemTouchHelper != null) {
                itemTouchHelper.startDrag(viewHolder);
            }
        }

        @Override
        public void onOrderChanged() {
            // Once shown, the save action stays visible; nothing here hides it again.
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        NBSTraceEngine.startTracing(MicroReadChannelSortActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_channel_sort);
        // Created before initData, which observes its save result.
        viewModel = ViewModelProviders.of(this).get(MicroReadChannelSortViewModel.class);
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MicroReadChannelSortActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MicroReadChannelSortActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MicroReadChannelSortActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MicroReadChannelSortActivity.class.getName());
        super.onStop();
    }

}
