/*
 * Shows a risk warning screen and reports the user's choice back to the screen that started it for
 * a result. The web address comes in the "webpageUrl" extra. The toolbar's left action and the
 * cancel button both finish with no result set, which leaves the default cancelled result. The
 * calls text returns the address under "url" with RESULT_OK. onCreate must set the layout before
 * initView looks up the views.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.app.activity.ToolbarActivity;

/**
 * 风险提示界面
 */
@NBSInstrumented
public class RiskWarningActivity extends ToolbarActivity implements View.OnClickListener {

    public Button cancelButton;
    public TextView callsText;
    public CToolbar toolbar;
    /**
     * Null when the launching intent has no "webpageUrl" extra; it is then returned as a null
     * "url" extra.
     */
    public String webpageUrl;
    public NBSTraceUnit traceUnit;

    private void initData() {
        webpageUrl = getIntent().getStringExtra("webpageUrl");
    }

    private void initView() {
        // Needs the layout from setContentView, so it only works when called after that in
        // onCreate.
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("");
        toolbar.setVisibility(View.VISIBLE);
        toolbar.getLeftAction().setVisibility(View.VISIBLE);
        // The listener field is set by its initializer when the activity is constructed, so it is
        // already non-null here.
        toolbar.setOnActionClickListener(toolbarListener);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        callsText = findViewById(R.id.btn_calls);
        callsText.setOnClickListener(this);
    }

    public CToolbar.OnActionClickListener toolbarListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View action) {
            // The parameter shadows the field, so the activity's own toolbar is named explicitly;
            // actions other than the left one are ignored.
            if (action == RiskWarningActivity.this.toolbar.getLeftAction()) {
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Views are matched by identity against the fields set in initView; any other view is a
        // no-op.
        if (v == cancelButton) {
            finish();
        } else if (v == callsText) {
            // 将网页地址返回给调用方
            Intent intent = new Intent();
            intent.putExtra("url",webpageUrl);
            // The result has to be set before finish() for the caller to receive it along with the
            // address.
            setResult(RESULT_OK, intent);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RiskWarningActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_warning);
        // Reads the extra before the views are wired, so webpageUrl is already set by the time a
        // click can happen.
        initData();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RiskWarningActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RiskWarningActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RiskWarningActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RiskWarningActivity.class.getName());
        super.onStop();
    }
}
