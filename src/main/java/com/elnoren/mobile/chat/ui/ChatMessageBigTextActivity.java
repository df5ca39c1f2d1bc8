/*
 * Shows the full text of one chat message, with emoticons rendered, in an EditText that does not
 * open the soft keyboard. Tapping the surrounding layout closes the screen. The text comes from
 * the launching intent's "MessageText" extra and is read once, in onCreate.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;

import java.lang.reflect.Method;

/**
 * 大文本查看页
 */
@NBSInstrumented
public class ChatMessageBigTextActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout rootLayout;
    public EditText messageView;
    public NBSTraceUnit traceUnit;
    /**
     * Starts empty; it is replaced by the extra, which also falls back to an empty string when the
     * key is missing.
     */
    public String messageText = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChatMessageBigTextActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message_big_text);
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initView() {
        messageView = findViewById(R.id.tv_mess_text);
        rootLayout = findViewById(R.id.rl_relativeview);
        rootLayout.setOnClickListener(this);
    }

    private void initData() {
        // getExtras() returns null when the intent has no extras, so the launcher must always put
        // the message text in.
        Bundle bundle = getIntent().getExtras();
        messageText = bundle.getString("MessageText", "");
        //设置大文本
        Spannable sp = SmileUtils.getSmiledText(this, messageText, 0);
        messageView.setText(sp);
        //禁止软键盘弹出
        disableSoftInput();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Tapping the root layout closes the viewer; any other view routed here is ignored.
            case R.id.rl_relativeview:
                finish();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void disableSoftInput() {
        // On API level 10 and lower, the input type is set to none. On newer levels,
        // setShowSoftInputOnFocus(false) is called through reflection so the keyboard does not
        // open when the field takes focus.
        if (Build.VERSION.SDK_INT <= 10) {
            messageView.setInputType(InputType.TYPE_NULL);
        } else {
            // If the reflective call fails, the exception is dropped and the field keeps its
            // default keyboard behavior.
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(messageView, false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart and resume are bracketed by begin and end tracing calls with this class's name.
        NBSAppInstrumentation.activityRestartBeginIns(ChatMessageBigTextActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChatMessageBigTextActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the state monitor before the base call, and the start trace is
        // closed after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatMessageBigTextActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before the base class handles onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatMessageBigTextActivity.class.getName());
        super.onStop();
    }
}
