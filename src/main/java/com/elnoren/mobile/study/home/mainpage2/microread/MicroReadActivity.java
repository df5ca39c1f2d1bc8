/*
 * Hosts the micro-read list on its own screen. The static start method launches it and adds
 * FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity. onCreate inflates the layout, then
 * initView wires the toolbar and initData places a MainPageMicroReadFragment in the container.
 * initView must run first, because initData sets the title on the toolbar that initView looks up.
 * The lifecycle overrides wrap their super calls with tracing begin and end calls.
 */
package com.elnoren.mobile.study.home.mainpage2.microread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage2.MainPageMicroReadFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;

@NBSInstrumented
public class MicroReadActivity extends BaseActivity implements CToolbar.OnActionClickListener {

    public NBSTraceUnit _nbs_trace;
    public CToolbar toolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, MicroReadActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, such as the application context, and throws otherwise.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        // The activity handles its own toolbar clicks in onActionClick.
        toolbar.setOnActionClickListener(this);
    }

    private void initData() {
        toolbar.setTitle(R.string.string_home_recommend);

        MainPageMicroReadFragment microReadFragment = MainPageMicroReadFragment.newInstance(
                new MainPageMicroReadFragment.Params(0));

        // replace, not add, keeps exactly one fragment in fl_container, even when the activity is
        // recreated and the fragment manager has already restored the old one.
        // commitAllowingStateLoss does not throw if state has already been saved, but the
        // transaction can then be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, microReadFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onActionClick(CToolbar cToolbar, View view) {
        // Only the left action is handled; clicks on any other toolbar view are ignored.
        if (view == cToolbar.getLeftAction()) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Tracing starts before super.onCreate and ends after initData, so the traced span covers
        // the whole screen setup.
        NBSTraceEngine.startTracing(MicroReadActivity.class.getName());
        super.onCreate(bundle);
        // The layout must be set before initView calls findViewById, or the toolbar lookup returns
        // null.
        setContentView(R.layout.activity_micro_read);
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MicroReadActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MicroReadActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MicroReadActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MicroReadActivity.class.getName());
        super.onStop();
    }

}
