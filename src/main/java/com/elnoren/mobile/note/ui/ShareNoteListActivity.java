/*
 * Inflates the activity_share_note_list layout and adds nothing to BaseActivity's behaviour beyond
 * reporting lifecycle and click events to the NBS agent.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;

/**
 * The shared notes screen. Lifecycle callbacks are wrapped with NBS instrumentation calls.
 */
@NBSInstrumented
public class ShareNoteListActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit traceUnit;

    private void injectViews() {

    }

    @Override
    public void onClick(View view) {
        // Reports the click between the agent's enter and exit hooks; nothing else is done on
        // click.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns after the layout
        // is set, so the traced span covers the base setup and the inflation.
        NBSTraceEngine.startTracing(ShareNoteListActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_note_list);
        injectViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The restart and resume pairs surround super in the same way, so each span covers only
        // the base callback.
        NBSAppInstrumentation.activityRestartBeginIns(ShareNoteListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShareNoteListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are both reported to the state monitor before super runs; only start has
        // a closing end hook.
        NBSApplicationStateMonitor.getInstance().activityStarted(ShareNoteListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShareNoteListActivity.class.getName());
        super.onStop();
    }
}
