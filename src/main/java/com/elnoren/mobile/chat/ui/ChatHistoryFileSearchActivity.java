/*
 * Hosts the search screen for chat history files by giving the shared search base activity a
 * ChatHistoryFileSearchDelegate. The searching itself comes from that base class and delegate;
 * this class only adds tracing calls around its lifecycle steps.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import modules.app.main.chat.search.ChatHistoryFileSearchDelegate;
import modules.app.main.search.SearchDelegate;
import modules.app.main.base.BaseSearchActivity;

/**
 * 搜索聊天的历史文件
 */
@NBSInstrumented
public class ChatHistoryFileSearchActivity extends BaseSearchActivity {
    public NBSTraceUnit traceUnit;

    /**
     * Called by the base class to get its delegate; a new instance is created on each call.
     */
    @Override
    public SearchDelegate createSearchDelegate() {
        return new ChatHistoryFileSearchDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base sets the search screen up around what the factory method gives.
        NBSTraceEngine.startTracing(ChatHistoryFileSearchActivity.class.getName());
        // The trace is started before the base onCreate so that it spans the base setup, and it is
        // closed once that returns.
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
        // Restart and resume each run the base call between a begin and an end tracing call.
        NBSAppInstrumentation.activityRestartBeginIns(ChatHistoryFileSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChatHistoryFileSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor hears about the start before the base call, and the start trace ends
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatHistoryFileSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported to the state monitor before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatHistoryFileSearchActivity.class.getName());
        super.onStop();
    }
}
