/*
 * Shows the lesson member list on a page of its own by putting one LessonMemberFragment into the
 * fl_container view of a general fragment-container layout. The extras of the launching intent
 * become the fragment's arguments. Back presses are first offered to the fragment through
 * canExit(). Each lifecycle override brackets its superclass call with the performance-tracing
 * agent's start and end calls and adds no other behaviour.
 */
package com.elnoren.mobile.conferencesw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import lib.study.course.online.LessonMemberFragment;

/**
 * 课堂成员独立界面
 */
@NBSInstrumented
public class LessonMemberSwActivity extends BaseActivity {
    /**
     * Stays null until initView creates it. onBackPressed checks for null before asking whether
     * the page may close.
     */
    public LessonMemberFragment memberFragment;
    public NBSTraceUnit _nbs_trace;

    /**
     * Adds the fragment only when the field is still null; otherwise it just shows the existing
     * one. commitAllowingStateLoss lets the transaction commit even after instance state has been
     * saved, at the price of that transaction possibly not being restored later.
     */
    private void initView() {
        if (memberFragment == null) {
            memberFragment = new LessonMemberFragment();
            // The fragment receives exactly what the caller put in the intent; this is null when
            // the page was started without extras.
            memberFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, memberFragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(memberFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // 成员页未允许退出时拦截返回
        if (memberFragment != null && !memberFragment.canExit()) {
            // Consumes the back press, so the activity stays open while the fragment reports it
            // cannot exit.
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle arg0) {
        // Tracing starts before super.onCreate so the measured creation time covers the layout and
        // fragment setup below.
        NBSTraceEngine.startTracing(LessonMemberSwActivity.class.getName());
        super.onCreate(arg0);
        // The container view must be in place before initView adds the fragment into fl_container.
        setContentView(R.layout.activity_fragment_container);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int arg0, KeyEvent arg1) {
        return super.onKeyDown(arg0,arg1);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LessonMemberSwActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LessonMemberSwActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LessonMemberSwActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LessonMemberSwActivity.class.getName());
        super.onStop();
    }

}
