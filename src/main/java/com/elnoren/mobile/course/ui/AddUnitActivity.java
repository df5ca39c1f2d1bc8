/*
 * Collects a name for a new course unit, submits it through AddUnitViewModel and returns the
 * resulting unit to the caller. onCreate first loads the "course" and "unit" extras into the view
 * model, then finds the views, wires the listeners and subscribes two observers to the view
 * model's LiveData. Typing drives updateClearIcon, which shows or hides the clear icon and
 * recolors the confirm action. The confirm action runs submit, which rejects an empty name and
 * otherwise calls addUnit. Either a response with result 1 or a non-null unit posted by the view
 * model ends the screen with RESULT_OK and a "unit" extra.
 */
package com.elnoren.mobile.course.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.CourseUnit;
import com.elnoren.mobile.course.viewmodel.AddUnitViewModel;
import com.elnoren.mobile.study.model.Data;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import app.mobile.base.util.TextUtil;
import app.mobile.core.toast.ToastHelper;
import app.common.util.ToastUtils;
import app.common.util.StringUtils;

@NBSInstrumented
public class AddUnitActivity extends BaseActivity {
    public CToolbar toolbar;
    public View progressBar;
    public EditText nameEdit;
    public ImageView clearButton;
    public AddUnitViewModel viewModel;
    public NBSTraceUnit _nbs_trace;

    /**
     * Only afterTextChanged does any work, so the clear icon and confirm color follow the final
     * text, including changes made in code such as the clear button's setText("").
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateClearIcon(editable);
        }
    };

    public View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click is wrapped in enter/exit instrumentation calls, and the exit call runs
            // whichever branch the switch takes.
            NBSActionInstrumentation.onClickEventEnter(view, this);
            switch (view.getId()) {
                case R.id.iv_delete:
                    // Clearing goes through setText so the text watcher fires, which hides the
                    // clear icon and turns the confirm action gray again.
                    nameEdit.setText("");
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public CToolbar.OnActionClickListener toolbarActionListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View view) {
            // The left action goes back and the right action submits; any other toolbar view is
            // ignored.
            if (view == AddUnitActivity.this.toolbar.getLeftAction()) {
                onBackPressed();
            } else if (view == AddUnitActivity.this.toolbar.getRightAction()) {
                submit();
            }
        }
    };

    /**
     * Handles the add-unit response and ignores null emissions. Result 1 returns the view model's
     * current unit, not the typed string, as the "unit" extra. Any other result shows the
     * response's error message and keeps the screen open so the user can submit again.
     */
    public Observer<Data> dataObserver = new Observer<Data>() {
        @Override
        public void onChanged(@Nullable Data data) {
            if (data == null)
                return;
            if (data.getResult() == 1) {
                Intent intent = new Intent();
                intent.putExtra("unit", viewModel.getUnit());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastHelper.show(AddUnitActivity.this, data.getErrorMsg());
            }
        }
    };

    /**
     * A second exit path: any non-null unit posted by the view model is returned directly with
     * RESULT_OK and the screen closes.
     */
    public Observer<CourseUnit> unitObserver = new Observer<CourseUnit>() {
        @Override
        public void onChanged(@Nullable CourseUnit unit) {
            if (unit != null) {
                Intent intent = new Intent();
                intent.putExtra("unit", unit);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AddUnitActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_unit);
        // The view model must exist before observeResults subscribes to it. initView must run
        // before initListener, which uses the toolbar, clear button and edit field that initView
        // looks up.
        initViewModel();
        initView();
        initListener();
        observeResults();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initListener() {
        toolbar.setOnActionClickListener(toolbarActionListener);
        clearButton.setOnClickListener(clearClickListener);
        nameEdit.addTextChangedListener(textWatcher);
        // LengthFilter returns null when the whole insertion fits, so no toast appears then.
        // Example: with 48 characters already present, pasting "abcd" makes super.filter return
        // "ab". That differs from the source, so the warning toast is shown and only "ab" is
        // inserted. At 50 characters it returns an empty string, which also triggers the toast.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result == null)
                    return null;

                if (!TextUtils.equals(result, source))
                    ToastUtils.show(AddUnitActivity.this, "最多输入50个字哦");

                return result;
            }
        }});
    }

    private void initView() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setOnActionClickListener(toolbarActionListener);
        toolbar.getRightAction().setText(R.string.positive);
        // Starts gray to match the empty field; updateClearIcon switches it to blue once the field
        // has text.
        toolbar.getRightAction().setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        progressBar = findViewById(R.id.pbWait);
        progressBar.setVisibility(View.GONE);
        clearButton = findViewById(R.id.iv_delete);
        nameEdit = findViewById(R.id.edit_name);
        toolbar.getTitleView().setText(getResources().getString(R.string.teacher_course_new_unit));
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AddUnitViewModel.class);
        // getParcelableExtra returns null for an extra that is missing, and that null is passed on
        // to the view model unchanged.
        Course course = getIntent().getParcelableExtra("course");
        CourseUnit unit = getIntent().getParcelableExtra("unit");
        viewModel.setCourse(course);
        viewModel.setUnit(unit);
    }

    /**
     * Validates the name before calling addUnit. An empty name shows a toast and stops here. The
     * outcome arrives later through dataObserver or unitObserver, not as a return value.
     */
    private void submit() {
        String name = nameEdit.getText().toString();
        if (TextUtil.isEmpty(name)) {
            ToastHelper.show(AddUnitActivity.this, getResources().getString(R.string.no_unit_name));
            return;
        }
        viewModel.addUnit(this, name);
    }

    private void observeResults() {
        viewModel.getUnitLiveData().observe(this, unitObserver);
        viewModel.getResultLiveData().observe(this, dataObserver);
    }

    /**
     * Emptiness is checked twice, once from the editable for the icon and once from nameEdit for
     * the color. The confirm action stays visible either way, so only its color shows whether the
     * field has text.
     */
    private void updateClearIcon(Editable editable) {
        if (StringUtils.isEmpty(editable.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        if(nameEdit.getText().length() > 0){
            toolbar.getRightAction().setTextColor(ContextCompat.getColor(this, R.color.elnoren_blue));
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        }else{
            toolbar.getRightAction().setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddUnitActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddUnitActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor records the start before super.onStart, and the end marker is recorded
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(AddUnitActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddUnitActivity.class.getName());
        super.onStop();
    }
}
