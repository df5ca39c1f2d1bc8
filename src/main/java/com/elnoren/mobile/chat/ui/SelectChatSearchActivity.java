/*
 * Opens a search screen for picking a chat by handing the shared search activity base a chat
 * selection search fragment. The base builds the layout and runs the search, and this class only
 * supplies the fragment through the factory method. Each lifecycle callback is wrapped in tracing
 * calls around its super call.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.app.chat.fragment.SelectChatSearchFragment;
import shared.core.app.search.SearchBaseFragment;
import shared.core.app.activity.BaseSearchActivity;

@NBSInstrumented
public class SelectChatSearchActivity extends BaseSearchActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public SearchBaseFragment createSearchFragment() {
        // Creates a new fragment each time the base asks for one.
        return new SelectChatSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base sets the search screen up around what the factory method gives.
        NBSTraceEngine.startTracing(SelectChatSearchActivity.class.getName());
        // Tracing is started before this call so that the base's setup, including creating the
        // fragment, is inside the create trace.
        super.onCreate(savedInstanceState);
        // Closes the create trace only after the base has finished setting up.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged; keys are handled by the base.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SelectChatSearchActivity.class.getName());
        // Begin and end calls bracket the super call to time only the restart.
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelectChatSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told about the start here and about the stop in onStop, both under
        // this class name.
        NBSApplicationStateMonitor.getInstance().activityStarted(SelectChatSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelectChatSearchActivity.class.getName());
        super.onStop();
    }
}
