/*
 * Shows the micro-read channels as a three-column grid loaded through MicroReadChannelViewModel,
 * with a loading view during a request and a reload view after a failed one. onCreate obtains the
 * view model before initView and initData, because initData observes it and starts the first load.
 * Tapping the item whose id is SORT_ITEM_ID opens the sort screen with the current channels.
 * Tapping any other item opens the filter screen. After the sort screen saves, it posts a
 * ChannelChangeEvent. This activity receives it through EventBus: it registers in initView and
 * unregisters in onDestroy.
 */
package com.elnoren.mobile.study.home.mainpage2.microread.channel;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.library.data.DataModel;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelItem;
import com.elnoren.mobile.study.home.mainpage.ui.RecommendFilterActivity;
import com.elnoren.mobile.study.home.mainpage2.microread.channel.viewmodel.MicroReadChannelViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import app.common.core.util.DisplayUtils;
import app.common.mobile.study.home.mainpage.ui.HistoryLauncher;
import app.common.mobile.study.home.mainpage2.microread.channel.adapter.ChannelAdapter;
import app.common.mobile.study.home.mainpage2.microread.event.ChannelChangeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class MicroReadChannelActivity extends BaseActivity
        implements ChannelAdapter.ChannelClickListener, CToolbar.OnActionClickListener {
    public NBSTraceUnit _nbs_trace;
    public CToolbar toolbar;
    public RecyclerView channelList;
    public View loadingView;
    public View reloadView;
    public ChannelAdapter adapter;


    /**
     * Obtained through ViewModelProviders, so the same instance survives configuration changes
     * while this activity is alive.
     */
    public MicroReadChannelViewModel viewModel;

    private void setupToolbar() {
        toolbar.setTitle(R.string.string_home_channel_list);
        toolbar.getRightAction().setActionText(R.string.string_home_history_label);
        toolbar.getRightAction().setTextSize(15f);
        toolbar.getRightAction().setTextColor(Color.parseColor(""));
    }

    private void initView() {
        toolbar = findViewById(R.id.tb_top);
        channelList = findViewById(R.id.rv_list);
        loadingView = findViewById(R.id.v_loading);
        reloadView = findViewById(R.id.v_reload);

        reloadView.setOnClickListener(reloadClickListener);
        toolbar.setOnActionClickListener(this);
        // Paired with unregister in onDestroy; EventBus finds onReceiveChannelChangeEvent through
        // its @Subscribe annotation.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        setupToolbar();
        setupRecyclerView();
        // Observing with this activity as owner ties delivery to its lifecycle. The observer is
        // attached before loadChannels, so the first result reaches it.
        viewModel.getChannelsData().observe(this, channelObserver);

        loadChannels();
    }

    private void loadChannels() {
        // Resetting both views lets the reload click reuse this method: the reload view hides and
        // the loading view shows for the retry.
        reloadView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        viewModel.loadChannels();
    }

    public final Observer<DataModel<List<ChannelItem>>> channelObserver = new Observer<DataModel<List<ChannelItem>>>() {
        @Override
        public void onChanged(@Nullable DataModel<List<ChannelItem>> dataChannelItemResponse) {
            // Loading is hidden for every update. A null update leaves both views hidden and the
            // grid unchanged. A result of 1 fills the adapter. Any other result, for example 0,
            // shows the reload view.
            loadingView.setVisibility(View.GONE);
            if (dataChannelItemResponse != null) {
                if (dataChannelItemResponse.getResult() == 1) {
                    adapter.setData(dataChannelItemResponse.getData());
                } else {
                    reloadView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void openSortPage() {
        // Hands the view model's current channel list to the sort screen, which keeps it in a
        // static field until it finishes.
        MicroReadChannelSortActivity.start(this, viewModel.getChannels());
    }

    private void setupRecyclerView() {
        // Three items per row; gridItemDecoration adds the horizontal spacing.
        channelList.setLayoutManager(new GridLayoutManager(this, 3));
        channelList.addItemDecoration(gridItemDecoration);
        adapter = new ChannelAdapter();
        channelList.setAdapter(adapter);
        adapter.setOnChannelClickListener(this);
    }

    @Override
    public void onActionClick(CToolbar cToolbar, View view) {
        if (view == cToolbar.getLeftAction()) {
            finish();
        } else if (view == cToolbar.getRightAction()) {
            HistoryLauncher.open(MicroReadChannelActivity.this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onReceiveChannelChangeEvent(ChannelChangeEvent event) {
        // Both the event and its list are null-checked. The list is what the sort screen's adapter
        // held when its save succeeded.
        if (event != null && event.channels != null) {
            viewModel.updateChannels(event.channels);
        }
    }

    public final View.OnClickListener reloadClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The enter and exit calls bracket the reload so the click is traced.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            loadChannels();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private void openFilter(ChannelItem channel, int position) {
        // RecommendFilterActivity receives the channel types, the tapped position and the tapped
        // channel as extras under these three keys. putParcelable requires both values to be
        // Parcelable.
        Intent intent = new Intent(this, RecommendFilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("channelTypes", viewModel.getChannelTypes());
        bundle.putInt("selectedPosition", position);
        bundle.putParcelable("selectedChannel", channel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onChannelItemClick(ChannelItem channel, int position) {
        // SORT_ITEM_ID must be a compile-time constant to serve as a case label. Every other id
        // falls through to the filter page.
        switch (channel.getId()) {
            case MicroReadChannelViewModel.SORT_ITEM_ID:
                openSortPage();
                break;
            default:
                openFilter(channel, position);
                break;
        }
    }

    public final RecyclerView.ItemDecoration gridItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With any other layout manager the rect is left unchanged.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                // Each item gets 11dp on the left and right and none above or below. Two
                // neighbouring columns are therefore 22dp apart. At a density of 3 that is 33px
                // per side and 66px between items.
                int padding = DisplayUtils.dp2px(MicroReadChannelActivity.this, 11.0f);
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = padding;
                outRect.right = padding;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        NBSTraceEngine.startTracing(MicroReadChannelActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_micro_read_channel);
        // Must precede initView and initData, which use viewModel for the observer and the first
        // load.
        viewModel = ViewModelProviders.of(this).get(MicroReadChannelViewModel.class);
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
        NBSAppInstrumentation.activityRestartBeginIns(MicroReadChannelActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MicroReadChannelActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MicroReadChannelActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MicroReadChannelActivity.class.getName());
        super.onStop();
    }

}
