/*
 * Opens a group chat member search screen by handing the shared search activity base a group
 * member search fragment. Unlike the other search screens, a back press here closes the activity
 * directly. Layout and searching are done by the base, and each lifecycle callback is wrapped in
 * tracing calls.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.app.chat.fragment.SearchImGroupMemberFragment;
import shared.core.app.search.SearchBaseFragment;
import shared.core.app.activity.BaseSearchActivity;

/**
 * 群聊成员搜索
 */
@NBSInstrumented
public class SearchImGroupMemberActivity extends BaseSearchActivity {

    public NBSTraceUnit traceUnit;

    @Override
    public void onBackPressed() {
        // Calls finish() without super.onBackPressed(), so whatever back handling the base or the
        // fragment manager would do is skipped and the screen closes on the first press.
        finish();
    }

    @Override
    public SearchBaseFragment createSearchFragment() {
        // A new fragment per call; the base decides when it is created and shown.
        return new SearchImGroupMemberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base sets the search screen up around what the factory method gives.
        NBSTraceEngine.startTracing(SearchImGroupMemberActivity.class.getName());
        // Tracing starts before this call so the base's setup of the search fragment falls inside
        // the create trace.
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged, so only the base's key handling applies.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SearchImGroupMemberActivity.class.getName());
        // Bracketed by begin and end calls so that only the restart work is timed.
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchImGroupMemberActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor under this class name before the
        // matching super calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchImGroupMemberActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchImGroupMemberActivity.class.getName());
        super.onStop();
    }
}
