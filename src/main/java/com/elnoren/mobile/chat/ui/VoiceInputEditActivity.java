/*
 * An edit screen opened for a result: onCreate inflates the layout, binds the close and send
 * views, then posts an InputFocusTask that raises the keyboard on the content field. Every exit
 * this class handles (close, send, back) goes through finishWithResult. That method returns
 * RESULT_OK with a boolean "sendVoice" and the current "editContent" text, so the caller reads the
 * flag to tell sending from dismissing. The lifecycle overrides wrap each super call with tracing
 * hooks and add nothing else.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.common.app.base.KeyboardActivity;
import core.common.ui.view.ViewUtil;

@NBSInstrumented()
public class VoiceInputEditActivity extends KeyboardActivity implements View.OnClickListener {

    public TextView closeText;
    public EditText contentEdit;
    public TextView sendText;
    public View sendLayout;

    public NBSTraceUnit _nbs_trace;

    /**
     * Static accessor used by InputFocusTask when its posted run fires; it returns null if
     * initView has not run yet.
     */
    public static EditText getContentEdit(VoiceInputEditActivity activity) {
        return activity.contentEdit;
    }

    /**
     * Must run after setContentView, since it finds views in that layout. Only closeText and
     * sendText get this class as their listener, so onClick only sees those two.
     */
    private void initView() {
        closeText = (TextView) ViewUtil.findView(this, R.id.tv_close);
        contentEdit = (EditText) ViewUtil.findView(this, R.id.et_content);
        sendText = (TextView) ViewUtil.findView(this, R.id.tv_send);
        sendLayout = ViewUtil.findView(this, R.id.rl_send);
        closeText.setOnClickListener(this);
        sendText.setOnClickListener(this);
    }

    /**
     * Both the flag and the text go back to the caller. Close and back pass false, so the caller
     * still gets the edited text but with sendVoice false, and the result code stays RESULT_OK
     * either way.
     */
    private void finishWithResult(boolean send) {
        Intent intent = new Intent();
        intent.putExtra("sendVoice", send);
        intent.putExtra("editContent", contentEdit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routed through finishWithResult instead of super, so back returns RESULT_OK with the
        // text rather than the platform's default cancel result.
        finishWithResult(false);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Matches the clicked view by identity against the stored fields; any other view falls
        // through, and only the exit hook runs.
        if (v == closeText) {
            finishWithResult(false);
        } else if (v == sendText) {
            finishWithResult(true);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(VoiceInputEditActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_input_edit);
        // Has to come before the post below; otherwise contentEdit is still null when post is
        // called on it.
        initView();
        // Raises the keyboard on the text field once it is laid out.
        contentEdit.post(new InputFocusTask(this));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onKeyboardShow() {

    }

    @Override
    public void onKeyboardHiden() {

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VoiceInputEditActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VoiceInputEditActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VoiceInputEditActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VoiceInputEditActivity.class.getName());
        super.onStop();
    }
}
