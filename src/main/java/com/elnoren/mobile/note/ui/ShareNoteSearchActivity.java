/*
 * Supplies a note search screen by handing BaseSearchActivity a new NoteSearchFragment, and
 * reports each lifecycle callback to the NBS agent around the base behaviour; the activity keeps
 * no search state of its own.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import base.app.module.fragment.BaseSearchFragment;
import base.app.module.note.ui.NoteSearchFragment;
import shared.core.app.activity.BaseSearchActivity;

/**
 * 笔记搜索页面
 */
@NBSInstrumented
public class ShareNoteSearchActivity extends BaseSearchActivity {

    public NBSTraceUnit traceUnit;

    @Override
    public BaseSearchFragment createSearchFragment() {
       // A new fragment is returned on every call and no reference is kept, so this activity
       // cannot reach the fragment later.
       return new NoteSearchFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The base sets the search screen up around what the factory method gives.
        NBSTraceEngine.startTracing(ShareNoteSearchActivity.class.getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin hook runs before super and the end hook after it, so the span measures the
        // base's restart work; resume is wrapped the same way.
        NBSAppInstrumentation.activityRestartBeginIns(ShareNoteSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShareNoteSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start is reported before super, with an end hook after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(ShareNoteSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Stop is reported before super runs, and no end hook follows.
        NBSApplicationStateMonitor.getInstance().activityStopped(ShareNoteSearchActivity.class.getName());
        super.onStop();
    }
}
