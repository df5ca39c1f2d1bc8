/*
 * A search screen whose content comes from BaseSearchActivity's createSearchPage factory, here a
 * MyChatGroupSearchPage. Input, layout and results are left to the base class and the page. The
 * other overrides only wrap the base lifecycle calls with the monitoring agent's trace calls.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.module.chat.ui.MyChatGroupSearchPage;
import lib.app.module.search.SearchPage;
import lib.app.module.searchbase.BaseSearchActivity;

@NBSInstrumented
public class MyChatGroupSearchActivity extends BaseSearchActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public SearchPage createSearchPage() {
        return new MyChatGroupSearchPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base sets the search screen up around what the factory method gives.
        NBSTraceEngine.startTracing(MyChatGroupSearchActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * These overrides keep the base behaviour unchanged; the monitoring agent is told of start,
     * stop, resume and restart around the super calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyChatGroupSearchActivity.class.getName());
        super.onStart();NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyChatGroupSearchActivity.class.getName());
        super.onStop();
    }
    @Override
    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(MyChatGroupSearchActivity.class.getName());
        super.onResume();NBSAppInstrumentation.activityResumeEndIns();

    }
    @Override
    public void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(MyChatGroupSearchActivity.class.getName());
        super.onRestart();NBSAppInstrumentation.activityRestartEndIns();

    }
}
