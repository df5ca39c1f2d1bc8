/*
 * Hosts the fragment that picks a new owner in one container. The launching intent's extras are
 * passed on as the fragment's arguments, with the mode key forced to the select-new-owner mode.
 * The fragment is added only on first creation. Each lifecycle callback is wrapped in tracing
 * calls around its super call.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.base.activity.BaseFragmentActivity;
import shared.core.app.chat.fragment.SelectNewOwnerFragment;
import shared.core.app.config.Constants;

@NBSInstrumented
public class SelectNewOwnerActivity extends BaseFragmentActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SelectNewOwnerActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The container layout must be in place before a transaction can target fl_container.
        setContentView(R.layout.activity_fragment_container);
        Bundle bundle = getIntent().getExtras();
        // The intent has no extras, so an empty bundle is made to carry the mode value.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Overwrites any KEY_MODE value the caller passed, so this screen always runs in
        // select-new-owner mode.
        bundle.putInt(Constants.KEY_MODE, Constants.MODE_SELECT_NEW_OWNER);
        Fragment fragment = new SelectNewOwnerFragment();
        // On recreation this new instance is never added; the restored fragment keeps the
        // arguments it was given at first launch.
        fragment.setArguments(bundle);
        // commit() schedules the add rather than running it at once. On recreation the fragment
        // manager restores the fragment, so it is added only the first time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
        // The create trace ends after the fragment transaction has been scheduled.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged to the base's key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SelectNewOwnerActivity.class.getName());
        // The begin and end calls bracket the super call so only the restart is timed.
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelectNewOwnerActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor under this class name before the
        // matching super calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(SelectNewOwnerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelectNewOwnerActivity.class.getName());
        super.onStop();
    }
}
