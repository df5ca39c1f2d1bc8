/*
 * Web page viewer used for meeting pages. It adds only an EventBus subscription to the inherited
 * viewer: a MeetingLeaveGroupEvent closes the page when the loaded URL is the group-selection
 * page. Registration happens in onCreate after the viewer has set itself up, and removal in
 * onDestroy. The other overrides only add performance-tracing calls around the superclass.
 */
package com.elnoren.mobile.conferencesw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.study.course.online.event.MeetingLeaveGroupEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class MeetingWebViewActivity extends WebAppViewerActivity {

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in onCreate, so a destroyed page no longer receives
        // leave-group events.
        EventBus.getDefault().unregister(this);
    }

    //当前为选择群组页面时，收到离开群组事件则关闭页面
    @Subscribe
    public void onMeetingLeaveGroup(MeetingLeaveGroupEvent msg) {
        // params is the launch data held by the viewer superclass. An empty or null URL never
        // matches, so the page stays open.
        String url = params.getUrl();
        // A prefix match, so the group-selection page still matches when a query string follows
        // the path.
        if (!TextUtils.isEmpty(url) && url.startsWith("https://k.meeting.example/res/app/meet/group/chooseGroup.html")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        NBSTraceEngine.startTracing(MeetingWebViewActivity.class.getName());
        super.onCreate(arg0);
        // With no threadMode given on the subscriber, EventBus calls onMeetingLeaveGroup on
        // whichever thread posts the event.
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int arg0, KeyEvent arg1) {
        return super.onKeyDown(arg0,arg1);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MeetingWebViewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MeetingWebViewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MeetingWebViewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MeetingWebViewActivity.class.getName());
        super.onStop();
    }

}
