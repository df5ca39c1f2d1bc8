/*
 * A course search screen. onCreate copies four intent extras into fields, and createSearchFragment
 * packs them into the fragment's arguments. Typed queries go to the fragment once it is attached.
 * The action text view, set up after super.onCreate, sends taps through SearchClickListener to the
 * inherited action handler. The lifecycle overrides wrap the base calls with instrumentation begin
 * and end calls.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.util.view.KeyboardUtils;
import core.app.main.content.CourseSearchFragment;
import core.app.main.search.BaseSearchActivity;

@NBSInstrumented
public class ResCourseSearchActivity extends BaseSearchActivity {
    public CourseSearchFragment searchFragment;
    public int fromType;
    public int toolBarType;
    public int mode;
    public boolean filterCourse;
    public NBSTraceUnit traceUnit;

    // Lets the click listener reach the inherited action handler.
    public static void performActionClick(ResCourseSearchActivity activity) {
        activity.onActionClick();
    }

    @Override
    public void onQueryChanged(String query) {
        // A query that arrives while the fragment is null or not yet attached is dropped, not
        // queued.
        if (searchFragment != null && searchFragment.isAdded()) {
            searchFragment.search(query);
        }
    }

    @Override
    public void onBackPressed() {
        // The soft keyboard on searchInput is closed first so it does not stay up after the back
        // press.
        KeyboardUtils.hide(this, searchInput);
        super.onBackPressed();
    }

    @Override
    public Fragment createSearchFragment() {
        // Repeated calls keep one fragment instance, but each call gives it a fresh arguments
        // bundle built from the current field values.
        if (searchFragment == null) {
            searchFragment = CourseSearchFragment.newInstance();
        }
        Bundle args = new Bundle();
        // These keys match the intent extra names read in onCreate. A missing extra reaches the
        // fragment as 0, or as false for filterCourse.
        args.putInt("from", fromType);
        args.putInt("toolBar", toolBarType);
        args.putInt("mode", mode);
        args.putBoolean("filterCourse", filterCourse);
        searchFragment.setArguments(args);
        return searchFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The fragment's arguments are built from these in super.onCreate, so they come first.
        fromType = getIntent().getIntExtra("from", 0);
        toolBarType = getIntent().getIntExtra("toolBar", 0);
        mode = getIntent().getIntExtra("mode", 0);
        filterCourse = getIntent().getBooleanExtra("filterCourse", false);
        super.onCreate(bundle);
        // The action text shows the search hint instead of a confirm label, and its tap goes
        // through performActionClick.
        actionTextView.setText(R.string.search_hint);
        actionTextView.setVisibility(View.VISIBLE);
        actionTextView.setOnClickListener(new SearchClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end calls bracket super.onRestart so the instrumentation can time the
        // restart.
        NBSAppInstrumentation.activityRestartBeginIns(ResCourseSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ResCourseSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart, and the trace is closed after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(ResCourseSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(ResCourseSearchActivity.class.getName());
        super.onStop();
    }
}
