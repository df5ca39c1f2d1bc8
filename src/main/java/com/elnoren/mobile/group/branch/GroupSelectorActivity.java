package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.view.KeyEvent;

import com.fort.andjni.JniLib;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.common.ui.BaseActivity;
import lib.app.modules.group.selector.GroupSelectorFragment;

/**
 * Hosts a GroupSelectorFragment.
 */
@NBSInstrumented
public class GroupSelectorActivity extends BaseActivity {

    public GroupSelectorFragment selectorFragment;
    public NBSTraceUnit nbsTraceUnit;

    /**
     * Back is always handed to the fragment. super is never called, so the fragment decides
     * whether the activity closes.
     */
    @Override
    public void onBackPressed() {
        selectorFragment.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        JniLib.cV(this, savedInstanceState, 190);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * NBS begin/end hooks bracket each super call.
     */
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
