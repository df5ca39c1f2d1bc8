/*
 * Hosts the add-friend search screen by handing an AddFriendSearchDelegate to the shared search
 * base activity. The screen's behavior comes from the base class and the delegate; this class adds
 * only tracing calls around each lifecycle step.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import modules.app.main.chat.search.AddFriendSearchDelegate;
import modules.app.main.search.SearchDelegate;
import modules.app.main.base.BaseSearchActivity;

/**
 * 添加好友搜索页面
 */
@NBSInstrumented
public class AddFriendSearchActivity extends BaseSearchActivity {

    public NBSTraceUnit traceUnit;

    /**
     * Factory hook for the base class; each call returns a new delegate instance.
     */
    @Override
    public SearchDelegate createSearchDelegate() {
        return new AddFriendSearchDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base sets the search screen up around what the factory method gives.
        NBSTraceEngine.startTracing(AddFriendSearchActivity.class.getName());
        // The trace starts before the base onCreate, so it covers the base setup, and it is marked
        // finished right after.
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart and resume are bracketed by begin and end tracing calls with this class's name.
        NBSAppInstrumentation.activityRestartBeginIns(AddFriendSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddFriendSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before the base call, and the start trace is closed after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(AddFriendSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported to the state monitor before the base class handles onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(AddFriendSearchActivity.class.getName());
        super.onStop();
    }
}
