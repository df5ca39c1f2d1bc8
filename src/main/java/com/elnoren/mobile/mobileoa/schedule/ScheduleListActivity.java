/*
 * Hosts the schedule list: onCreate sets the layout and then builds a ScheduleListHelper with this
 * activity, which does the list work. Back presses go to the helper first, and the default back
 * handling runs only if the helper does not consume them. The lifecycle overrides report to the
 * NBS agent around each super call.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.feature.schedule.helper.ScheduleListHelper;
import lib.app.base.activity.BaseActivity;

@NBSInstrumented
public class ScheduleListActivity extends BaseActivity {

    public ScheduleListHelper listHelper;
    public NBSTraceUnit traceUnit;

    @Override
    public void onBackPressed() {
        // A true return means the helper handled the back press, so the default close is skipped.
        if (!listHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the helper is built, so its views already exist when the helper
        // is created.
        setContentView(R.layout.activity_schedule_list);
        listHelper = new ScheduleListHelper(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * As in the detail screen, restart and resume are timed around super, while start and stop are
     * reported to the state monitor before super.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ScheduleListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ScheduleListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ScheduleListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ScheduleListActivity.class.getName());
        super.onStop();
    }
}
