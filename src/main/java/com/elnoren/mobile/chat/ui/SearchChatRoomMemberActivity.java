/*
 * Opens a chat room member search screen by giving the shared search activity base a chat room
 * member search fragment. All layout and search handling are left to the base; this class only
 * picks the fragment through the factory method and brackets each lifecycle callback with tracing
 * calls.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.app.chat.fragment.SearchChatRoomMemberFragment;
import shared.core.app.search.SearchBaseFragment;
import shared.core.app.activity.BaseSearchActivity;

/**
 * 聊天室成员搜索
 */
@NBSInstrumented
public class SearchChatRoomMemberActivity extends BaseSearchActivity {

    public NBSTraceUnit traceUnit;

    @Override
    public SearchBaseFragment createSearchFragment() {
        // Returns a fresh fragment instance on each call; the base decides when to call it and
        // where to show it.
        return new SearchChatRoomMemberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base sets the search screen up around what the factory method gives.
        NBSTraceEngine.startTracing(SearchChatRoomMemberActivity.class.getName());
        // Tracing is started before super.onCreate so that the base's setup, including building
        // the search fragment, is counted in the create trace.
        super.onCreate(savedInstanceState);
        // Marks the end of the create trace only after the base has finished its setup.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged; keys are handled by the base.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SearchChatRoomMemberActivity.class.getName());
        // The begin and end calls bracket the super call so that only the restart work in between
        // is measured.
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchChatRoomMemberActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is notified before super.onStart and again before super.onStop,
        // pairing start and stop for this class name.
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchChatRoomMemberActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchChatRoomMemberActivity.class.getName());
        super.onStop();
    }
}
