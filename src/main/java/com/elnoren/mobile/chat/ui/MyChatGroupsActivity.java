/*
 * A thin host screen: it shows the shared fragment-container layout and places one
 * ChatGroupPickerFragment in it, so all picking logic lives in the fragment. Monitoring calls wrap
 * the lifecycle methods without changing them.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import lib.app.module.chat.ui.ChatGroupPickerFragment;

/**
 * Screen of the user's group chats, to pick from: hosts ChatGroupPickerFragment with this screen's
 * extras, which gives back selectedItems and selectedPersonItems. The overrides keep base
 * behaviour and add monitoring calls.
 */
@NBSInstrumented
public class MyChatGroupsActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyChatGroupsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // already added, so adding again would stack a second one.
        if (savedInstanceState == null) {
            ChatGroupPickerFragment fragment = new ChatGroupPickerFragment();
            // The fragment gets the launching intent's extras as its arguments, null when the
            // intent carried none.
            fragment.setArguments(getIntent().getExtras());
            // The commit is scheduled, not run at once, so the fragment appears after onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only calls the base class, which also pops fragment back-stack entries before closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * These lifecycle overrides only call the base class, some between the monitoring agent's
     * begin and end calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyChatGroupsActivity.class.getName());
        super.onStart();NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyChatGroupsActivity.class.getName());
        super.onStop();
    }
    @Override
    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(MyChatGroupsActivity.class.getName());
        super.onResume();NBSAppInstrumentation.activityResumeEndIns();

    }
    @Override
    public void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(MyChatGroupsActivity.class.getName());
        super.onRestart();NBSAppInstrumentation.activityRestartEndIns();

    }
}
