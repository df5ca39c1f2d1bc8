/*
 * Shows a course's classes in a drag-to-reorder list and saves the new order. The view model loads
 * the classes into the same list the DraggableAdapter was built on, so itemsObserver only needs to
 * redraw. The adapter starts a drag by calling onStartDrag, and an ItemTouchHelper carries it out.
 * The first reorder reported through onSortChanged reveals the save action, which starts out
 * hidden. Saving observes the LiveData returned by saveSort, and result 1 sets RESULT_OK, syncs
 * courses for the current user and closes the screen.
 */
package com.elnoren.mobile.course.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.library.data.DataModel;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.viewmodel.ClazzSortViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import app.mobile.core.base.UserManager;
import app.common.error.ErrorMessages;
import app.core.common.network.Resource2;
import app.mobile.core.toast.ToastHelper;
import app.mobile.feature.sync.CourseSync;
import app.course.adapter.DragTouchCallback;
import app.course.adapter.DraggableAdapter;
import app.common.util.ToastUtils;

import java.util.List;

@NBSInstrumented
public class ClazzSortActivity extends BaseActivity implements CToolbar.OnActionClickListener, DraggableAdapter.DragListener {
    public static final int SORT_MODE = 1;

    public String courseId;
    /**
     * Read from the "from" extra, defaulting to 0, and handed only to the DraggableAdapter
     * constructor.
     */
    public int from;

    public View progressBar;
    public CToolbar toolbar;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public DraggableAdapter adapter;
    public ItemTouchHelper itemTouchHelper;

    public ClazzSortViewModel viewModel;

    public Observer<List<Clazz>> itemsObserver = new Observer<List<Clazz>>() {
        @Override
        public void onChanged(@Nullable List<Clazz> data) {
            progressBar.setVisibility(View.GONE);
            if (data != null) {
                adapter.notifyDataSetChanged();
            } else {
                ToastHelper.show(ClazzSortActivity.this, "");
            }
        }
    };

    /**
     * There are three outcomes. Loading shows the progress bar. A success with result 1 sets
     * RESULT_OK, starts a course sync for the current user and then finishes. A success with any
     * other result shows the response's message, and an error shows the text ErrorMessages maps it
     * to.
     */
    public Observer<Resource2<DataModel>> saveObserver = new Observer<Resource2<DataModel>>() {
        @Override
        public void onChanged(@Nullable Resource2<DataModel> resource) {
            if (resource.isLoading()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                if (resource.isSuccess()) {
                    if (resource.data.getResult() == 1) {
                        setResult(RESULT_OK);
                        CourseSync.getInstance().sync(UserManager.getInstance().getCurrentUser(), ClazzSortActivity.this);
                        finish();
                    } else {
                        ToastUtils.show(ClazzSortActivity.this, resource.data.getMsg());
                    }
                } else if (resource.isError()) {
                    ToastUtils.show(ClazzSortActivity.this, ErrorMessages.getMessage(resource.error));
                }
            }
        }
    };
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClazzSortActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clazz_sort);
        // initViewModel must run before initView, because the adapter needs both the view model's
        // list and the from value. The save text is set after initView has hidden the action, so
        // the action stays hidden until onSortChanged.
        initViewModel();
        initView();
        toolbar.getRightAction().setText(R.string.clazz_sort_save);
        initListener();
        observeItems();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar stays visible until itemsObserver receives the loaded list.
        viewModel.loadClazzes(courseId, this);
    }

    private void initListener() {
        toolbar.setOnActionClickListener(this);
        adapter.setDragListener(this);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.clazz_option_sort));
        toolbar.getRightAction().setVisibility(View.GONE);
        progressBar = findViewById(R.id.pbWait);
        recyclerView = findViewById(R.id.rv_common_record_sort);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter works directly on the view model's class list, so dragged order is what
        // saveSort later sends.
        adapter = new DraggableAdapter(this, viewModel.getClazzList(), from);
        recyclerView.setAdapter(adapter);
        // DragTouchCallback connects touch gestures to the adapter's moves; startDrag in
        // onStartDrag works only because this helper is attached to the list.
        itemTouchHelper = new ItemTouchHelper(new DragTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Hides the delete control that the shared sort layout includes.
        findViewById(R.id.tv_del).setVisibility(View.GONE);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ClazzSortViewModel.class);
        courseId = getIntent().getStringExtra("courseid");
        from = getIntent().getIntExtra("from", 0);
    }

    private void saveSort() {
        // Each save tap subscribes saveObserver to a new LiveData returned by saveSort.
        viewModel.saveSort(courseId).observe(ClazzSortActivity.this, saveObserver);
    }

    private void observeItems() {
        viewModel.getClazzListLiveData().observe(ClazzSortActivity.this, itemsObserver);
    }

    @Override
    public void onActionClick(CToolbar toolbar, View view) {
        if (view == this.toolbar.getLeftAction()) {
            onBackPressed();
        } else if (view == this.toolbar.getRightAction()) {
            saveSort();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by the adapter when the user presses an item's drag control; the attached helper then
     * moves the row.
     */
    @Override
    public void onStartDrag(DraggableAdapter.DraggableViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    /**
     * Shows the save action as soon as the order differs from the loaded one; it is never hidden
     * again afterward.
     */
    @Override
    public void onSortChanged() {
        toolbar.getRightAction().setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClazzSortActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClazzSortActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor records the start before super.onStart, and the end marker is recorded
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(ClazzSortActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop before delegating to super.
        NBSApplicationStateMonitor.getInstance().activityStopped(ClazzSortActivity.class.getName());
        super.onStop();
    }
}
