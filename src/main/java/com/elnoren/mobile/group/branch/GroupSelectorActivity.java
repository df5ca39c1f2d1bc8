/*
 * Shows a GroupSelectorFragment built from the launching Intent's extras and sends Back entirely
 * to it. The other overrides pass through to the superclass inside the monitoring agent's
 * lifecycle hooks.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import lib.app.modules.group.selector.GroupSelectorFragment;

@NBSInstrumented
public class GroupSelectorActivity extends BaseActivity {

    public GroupSelectorFragment selectorFragment;
    public NBSTraceUnit nbsTraceUnit;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so whether Back closes the screen is up to the
        // fragment.
        selectorFragment.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        selectorFragment = GroupSelectorFragment.newInstance(getIntent().getExtras());
        // commitNow ensures selectorFragment is attached by the end of onCreate, before any Back
        // press reaches it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, selectorFragment).commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupSelectorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupSelectorActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupSelectorActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupSelectorActivity.class.getName());
        super.onStop();
    }
}
