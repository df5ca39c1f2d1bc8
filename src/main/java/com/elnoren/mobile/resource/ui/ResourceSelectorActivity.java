/*
 * Shows a ResourceSelectorFragment full screen without a search bar. onCreate passes the intent
 * extras straight to a new fragment and attaches it into the container at once. A back press
 * cancels through the fragment while it is attached; otherwise the default back handling applies.
 * The lifecycle overrides report to the instrumentation agent around the base calls.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;

@NBSInstrumented
public class ResourceSelectorActivity extends BaseActivity {
    public ResourceSelectorFragment selectorFragment;
    public NBSTraceUnit traceUnit;

    @Override
    public void onBackPressed() {
        // 没有Fragment 或者 Fragment没有被Add到Activity 就将Activity的finish事件交给系统
        if (selectorFragment == null || !selectorFragment.isAdded()) {
            super.onBackPressed();
        } else {
            // The fragment decides how the screen ends once it is given RESULT_CANCELED.
            selectorFragment.closeWithResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fragment_container);
        // A new fragment is made on every onCreate, and replace removes whatever fragment already
        // sits in fl_container.
        selectorFragment = ResourceSelectorFragment.newInstance(getIntent().getExtras());
        // commitNow attaches the fragment before onCreate returns, so isAdded is already true when
        // the first back press can arrive.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, selectorFragment).commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The instrumentation calls bracket the base restart.
        NBSAppInstrumentation.activityRestartBeginIns(ResourceSelectorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ResourceSelectorActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart, and the trace is ended after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(ResourceSelectorActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(ResourceSelectorActivity.class.getName());
        super.onStop();
    }
}
