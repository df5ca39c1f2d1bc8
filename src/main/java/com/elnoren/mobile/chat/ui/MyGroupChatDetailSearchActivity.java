/*
 * A search screen built on BaseSearchActivity, whose createSearchPage factory supplies a
 * MyGroupChatDetailSearchPage that does the searching and shows the results. This class holds no
 * state of its own apart from the monitoring trace field. The lifecycle overrides call the base
 * class unchanged, wrapped in the monitoring agent's trace calls.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.module.chat.ui.MyGroupChatDetailSearchPage;
import lib.app.module.search.SearchPage;
import lib.app.module.searchbase.BaseSearchActivity;

/**
 *我的群聊界面搜索聊天
 */
@NBSInstrumented
public class MyGroupChatDetailSearchActivity extends BaseSearchActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public SearchPage createSearchPage() {
        return new MyGroupChatDetailSearchPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base sets the search screen up around what the factory method gives.
        NBSTraceEngine.startTracing(MyGroupChatDetailSearchActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * These overrides keep the base behaviour; the monitoring agent is told of start, stop, resume
     * and restart around the super calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyGroupChatDetailSearchActivity.class.getName());
        super.onStart();NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyGroupChatDetailSearchActivity.class.getName());
        super.onStop();
    }
    @Override
    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(MyGroupChatDetailSearchActivity.class.getName());
        super.onResume();NBSAppInstrumentation.activityResumeEndIns();

    }
    @Override
    public void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(MyGroupChatDetailSearchActivity.class.getName());
        super.onRestart();NBSAppInstrumentation.activityRestartEndIns();

    }
}
