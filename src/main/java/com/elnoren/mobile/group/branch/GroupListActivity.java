/*
 * Shows a GroupListFragment full screen, giving it the launching Intent's extras as its arguments,
 * and lets the fragment handle Back first. The other overrides only pass through to the superclass
 * inside the monitoring agent's lifecycle hooks.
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

@NBSInstrumented
public class GroupListActivity extends BaseActivity {

    public GroupListFragment listFragment;
    public NBSTraceUnit nbsTraceUnit;

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled Back itself. Otherwise the default
        // behaviour closes the activity.
        if (listFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        listFragment = GroupListFragment.newInstance(getIntent().getExtras());
        // commitNow adds the fragment before onCreate returns. listFragment is therefore set and
        // attached before onBackPressed can use it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, listFragment).commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupListActivity.class.getName());
        super.onStop();
    }
}
