/*
 * Shows an anti-fraud notice in a web view and keeps the user on it. The read button stays
 * disabled while a countdown runs and becomes usable only when the countdown finishes. onCreate
 * binds the views, creates the CountDown with countdownListener, then loads the page and schedules
 * the countdown through handler one second later. onDestroy drops any pending start and cancels
 * the countdown, so neither touches the button after the screen is gone.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.ScrollWebView;
import com.fanzhou.ui.WebClient;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import modules.app.main.user.CountDown;
import modules.app.main.base.BaseWebActivity;
import modules.web.page.client.webview.AntiFraudWebChromeClient;
import modules.web.page.client.webview.AntiFraudWebViewClient;
import modules.web.page.client.setting.AntiFraudDownloadListener;
import modules.web.page.client.setting.AntiFraudWebAppSettings;

/**
 * 反诈骗提示页
 */
@NBSInstrumented
public class AntiFraudTipsActivity extends BaseWebActivity implements View.OnClickListener {

    public CToolbar toolbar;
    public ScrollWebView webView;
    public Button readButton;

    public CountDown countDown;
    /**
     * Main-thread handler used only for the delayed countdown start; onDestroy clears its queue.
     */
    private final Handler handler = new Handler();

    /**
     * Length of the countdown in seconds; this value is also shown on the button before the first
     * tick.
     */
    public int countdownSeconds = 15; //倒计时

    public WebViewerParams params;
    public WebClient webClient;

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AntiFraudTipsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_fraud_tips);
        initView();
        // The countdown must exist before initData, which schedules its start.
        countDown = new CountDown(countdownListener);
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(R.string.message_dialog_fraud_title);
        // The toolbar's back action is hidden, so the toolbar gives no way to leave the page.
        toolbar.getLeftAction().setVisibility(View.GONE);
        webView = findViewById(R.id.webView);
        readButton =findViewById(R.id.btn_read);
        readButton.setOnClickListener(this);
    }

    private void initData() {
        // The web client is set up before the page loads, so its settings and clients apply to
        // that load.
        initWebClient();
        if (webView != null) {
            webView.loadUrl("https://www.baidu.com");
        }

        // The button shows the full count right away, for example 15, even though ticking starts
        // one second later.
        readButton.setText(String.format(getString(R.string.message_antifraud_button_time), countdownSeconds));
        setReadEnabled(false);

        // The countdown starts one second after setup; until then the button stays disabled and
        // keeps its initial text.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown.start(countdownSeconds, 1);
            }
        }, 1000);
    }

    /**
     * The disabled state keeps the current text so the countdown number stays visible. The enabled
     * state replaces the text with the plain label and switches the background.
     */
    private void setReadEnabled(boolean enabled) {
        if (enabled) {
            readButton.setText(R.string.message_antifraud_button);
            readButton.setEnabled(true);
            readButton.setClickable(true);
            readButton.setBackgroundResource(R.drawable.cloud_file_btn_down);
        } else {
            readButton.setEnabled(false);
            readButton.setClickable(false);
            readButton.setBackgroundResource(R.drawable.cloud_file_ziping);
        }
    }

    /**
     * CountDown callbacks: onStart and onFinish switch the button off and on, and onTick rewrites
     * the label with the seconds value it receives.
     */
    public CountDown.Listener countdownListener = new CountDown.Listener() {
        @Override
        public void onStart() {
            setReadEnabled(false);
        }

        @Override
        public void onFinish() {
            setReadEnabled(true);
        }

        @Override
        public void onTick(int second) {
            readButton.setText(String.format(getString(R.string.message_antifraud_button_time), second));
        }
    };

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only the read button is handled, and it can only be clicked once it is enabled.
        if (view == readButton) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void initWebClient() {
        webClient = WebClient.with(webView)
                .setWebAppSettings(new AntiFraudWebAppSettings())
                .setWebViewClient(new AntiFraudWebViewClient())
                .setWebChromeClient(new AntiFraudWebChromeClient(this))
                .setWebDownloadListener(new AntiFraudDownloadListener(this))
                .create();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart and resume are wrapped in begin and end tracing calls with this class's name.
        NBSAppInstrumentation.activityRestartBeginIns(AntiFraudTipsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AntiFraudTipsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before the base call, and the start trace is closed after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(AntiFraudTipsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AntiFraudTipsActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clearing every handler message also drops a countdown start that has not run yet, for
        // example when the screen closes within its first second.
        handler.removeCallbacksAndMessages(null);
        countDown.cancel();
        super.onDestroy();
    }
}
