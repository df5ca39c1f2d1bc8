/*
 * Hosts the red-packet fragment in one container and hands it the launching intent's extras as its
 * arguments. It remembers that fragment so back presses go to it first when it is a
 * BackPressFragment, and closes with no exit animation. Each lifecycle callback is wrapped in
 * tracing calls around the super call.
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

import shared.core.app.chat.fragment.OpenRedPacketFragment;
import shared.core.common.ui.BackPressFragment;
import shared.core.base.activity.BaseFragmentActivity;

/**
 * 打开或查看红包界面
 */
@NBSInstrumented
public class OpenRedPacketActivity extends BaseFragmentActivity {

    /**
     * Set in onCreate to either a new fragment or the one the fragment manager restored; if
     * nothing is found in the container it is null, and back presses then fall through to the
     * default handling.
     */
    public Fragment currentFragment;
    public NBSTraceUnit traceUnit;

    @Override
    public int getBaseStatusBarColor() {
        // Read as ARGB, this is an opaque mid grey for the status bar.
        return 0xFF999999;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the exit transition is replaced with no animation;
        // two zeros mean no enter and no exit animation resource.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (currentFragment instanceof BackPressFragment) {
            // A true return means the fragment handled the press, so the activity stays open;
            // false falls through to the default back behaviour.
            if (((BackPressFragment) currentFragment).onBackPressed())
                return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(OpenRedPacketActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // A null bundle means this is a first launch; after recreation the fragment manager has
        // already restored the fragment, and adding another would stack a duplicate in the
        // container.
        if (savedInstanceState == null) {
            currentFragment = new OpenRedPacketFragment();
            currentFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, currentFragment).commit();
        } else {
            // Rebinds the field to the restored fragment so back handling keeps working after
            // recreation.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OpenRedPacketActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OpenRedPacketActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OpenRedPacketActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OpenRedPacketActivity.class.getName());
        super.onStop();
    }
}
