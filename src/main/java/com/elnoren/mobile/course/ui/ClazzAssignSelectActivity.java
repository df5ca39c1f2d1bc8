/*
 * Lets the user pick classes from a course and assign them to the class id the screen was launched
 * with. The launch extras supply the course id, the target class id and the preselected ids.
 * initViewModel stores them before initView builds the adapter over the view model's class and
 * selected lists, so the call order in onCreate matters. When loading fills the class-list
 * LiveData, itemsObserver applies the preselected ids and refreshes the select-all label. The
 * toolbar's second left action toggles select-all, and the right action submits through
 * assignClazzes; a status of 1 closes the screen with RESULT_OK.
 */
package com.elnoren.mobile.course.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.viewmodel.ClazzAssignSelectViewModel;
import com.elnoren.mobile.fanya.CourseManageItem;
import com.fanzhou.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import app.core.common.network.Resource2;
import app.mobile.core.toast.ToastHelper;
import app.mobile.feature.course.clazz.adapter.ClazzAssignAdapter;
import app.mobile.feature.loader.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ClazzAssignSelectActivity extends BaseActivity implements CToolbar.OnActionClickListener, ClazzAssignAdapter.OnItemClickListener {
    public String courseId;
    public String clazzId;
    public ArrayList<String> selectIds;

    public View progressBar;
    public CToolbar toolbar;
    public RecyclerView recyclerView;
    public ClazzAssignAdapter adapter;

    public ClazzAssignSelectViewModel viewModel;
    public NBSTraceUnit _nbs_trace;

    /**
     * Preselected ids are applied only after the list arrives, so there is something to match them
     * against. The adapter is redrawn whether or not the list is null.
     */
    public Observer<List<CourseManageItem>> itemsObserver = new Observer<List<CourseManageItem>>() {
        @Override
        public void onChanged(@Nullable List<CourseManageItem> items) {
            progressBar.setVisibility(View.GONE);
            if (items != null) {
                viewModel.setSelectedIds(selectIds);
                updateSelectAllText();
            } else {
                ToastHelper.show(ClazzAssignSelectActivity.this, "");
            }

            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClazzAssignSelectActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clazz_assign_select);
        // initViewModel must come first, because initView reads the view model's lists to build
        // the adapter. initListener must follow initView, which creates the toolbar and adapter it
        // uses.
        initViewModel();
        initView();
        toolbar.getRightAction().setText(R.string.positive);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        initListener();
        observeItems();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initListener() {
        toolbar.setOnActionClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void observeItems() {
        viewModel.getClazzListLiveData().observe(ClazzAssignSelectActivity.this, itemsObserver);
    }

    private void initData() {
        // The progress bar stays visible until itemsObserver hides it. The callback's onDone
        // starts this same load again.
        progressBar.setVisibility(View.VISIBLE);
        viewModel.loadClazzes(courseId, this, new DataCallback() {
            @Override
            public void onDone() {
                initData();
            }
        });
    }

    private void initView() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(getResources().getString(R.string.clazz_allocation));
        toolbar.getLeftAction2().setClickable(true);
        toolbar.getLeftAction2().setTextColor(getResources().getColor(R.color.elnoren_blue));
        toolbar.getRightAction().setClickable(true);
        toolbar.getRightAction().setTextColor(getResources().getColor(R.color.elnoren_blue));
        progressBar = findViewById(R.id.pbWait);

        recyclerView = findViewById(R.id.rv_clazz_assign);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the view model's class and selected lists, so later
        // notifyDataSetChanged calls redraw from whatever the view model holds.
        adapter = new ClazzAssignAdapter(this, viewModel.getClazzList(), viewModel.getSelectedList());
        recyclerView.setAdapter(adapter);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ClazzAssignSelectViewModel.class);
        courseId = getIntent().getStringExtra("courseid");
        clazzId = getIntent().getStringExtra("clazzid");
        // May be null if the caller sent no "selectids" extra; it is passed straight to
        // setSelectedIds.
        selectIds = getIntent().getStringArrayListExtra("selectids");
    }

    /**
     * Each tap subscribes a fresh observer to the LiveData returned by assignClazzes. While
     * loading, the progress bar stays up. Status 1 sets RESULT_OK and finishes the screen; a
     * missing response or any other status shows a toast and leaves the selection in place.
     */
    private void submit() {
        progressBar.setVisibility(View.VISIBLE);
        viewModel.assignClazzes(clazzId).observe(ClazzAssignSelectActivity.this, new Observer<Resource2<Result>>() {
            @Override
            public void onChanged(@Nullable Resource2<Result> resource) {
                if (resource.isLoading()) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (resource.data != null && resource.data.getStatus() == 1) {
                        ToastHelper.show(ClazzAssignSelectActivity.this, "");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastHelper.show(ClazzAssignSelectActivity.this, "");
                    }
                }
            }
        });
    }

    /**
     * The view model flips the selection, then the label and list are refreshed to match it.
     */
    private void toggleSelectAll() {
        viewModel.toggleSelectAll();
        updateSelectAllText();
        adapter.notifyDataSetChanged();
    }

    /**
     * The select-all action is made visible here the first time, so it does not appear until data
     * loads or the user interacts. Its text reads cancel-all only when every class is selected.
     */
    private void updateSelectAllText() {
        toolbar.getLeftAction2().setVisibility(View.VISIBLE);
        if (viewModel.isAllSelected()) {
            toolbar.getLeftAction2().setText(R.string.grouplist_CancelAll);
        } else {
            toolbar.getLeftAction2().setText(R.string.grouplist_SelectAll);
        }
    }

    @Override
    public void onActionClick(CToolbar toolbar, View view) {
        // There are three toolbar actions: back, submit, and the second left action for
        // select-all.
        if (view == this.toolbar.getLeftAction()) {
            onBackPressed();
        } else if (view == this.toolbar.getRightAction()) {
            submit();
        } else if (view == this.toolbar.getLeftAction2()) {
            toggleSelectAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does not change the selection itself. It only recomputes the select-all label and redraws
     * the list after the adapter's click.
     */
    @Override
    public void onItemClick(View view, int pos) {
        updateSelectAllText();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Marks the start and end of the restart phase around super.onRestart.
        NBSAppInstrumentation.activityRestartBeginIns(ClazzAssignSelectActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClazzAssignSelectActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor records the start before super.onStart, and the end marker is recorded
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(ClazzAssignSelectActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop before delegating to super.
        NBSApplicationStateMonitor.getInstance().activityStopped(ClazzAssignSelectActivity.class.getName());
        super.onStop();
    }
}
