/*
 * Hosts the web page fragment in the soft-key base screen, using a fragment built by
 * newSoftKeyInstance from the WebViewerParams extra. Back first moves through the page's history.
 * Then, when systemBtnCanBack is 1, it waits for a second press within 2000 ms to exit the whole
 * app. Otherwise it uses the default back. The only activity result it handles closes the screen
 * with the result when goBack is set.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.app.base.ui.AppManager;
import common.app.softkey.SoftKeyBaseActivity;

import app.common.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class WebAppViewerShowSoftKeyActivity extends SoftKeyBaseActivity {

    public Timer exitTimer;
    /**
     * Written back to 0 by the timer thread, and incremented on the main thread by
     * handleExitPress.
     */
    public volatile int backPressCount;
    public WebViewerParams params;
    public WebAppViewerFragment webAppFragment;
    public NBSTraceUnit _nbs_trace;

    public WebAppViewerShowSoftKeyActivity() {
        this.exitTimer = new Timer();
        this.backPressCount = 0;

    }

    public WebAppViewerFragment createFragment() {
        return WebAppViewerFragment.newSoftKeyInstance(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WebAppViewerShowSoftKeyActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // May be null when the intent has no such extra. onBackPressed reads it without a null
        // check once the page has no history.
        params = (WebViewerParams) getIntent().getSerializableExtra(WebViewerParams.EXTRA);
        // Reuses the fragment restored into the container, so recreation does not add a second
        // copy. commitNow makes it usable right away.
        webAppFragment = (WebAppViewerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (webAppFragment == null) {
            webAppFragment = createFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, webAppFragment).commitNow();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        // Page history comes first, so the exit hint shows only on the first page.
        if (webAppFragment != null && webAppFragment.hasPrevious()) {
            webAppFragment.onBackPressed();
            return;
        }
        if (params.getSystemBtnCanBack() == 1) {
            handleExitPress();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The first press shows the hint and arms a 2000 ms reset. A second press before the reset
     * exits the app through AppManager. The timer is cancelled and replaced because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private void handleExitPress() {
        backPressCount++;
        if (backPressCount >= 2) {
            AppManager.getInstance().exitApp();
            backPressCount = 0;
        } else {
            ToastUtils.show(this, R.string.hint_app_exit);
            exitTimer.cancel();
            exitTimer = new Timer();
            TimerTask task=new TimerTask() {
                public void run() {
                    backPressCount = 0;
                }
            };
            exitTimer.schedule(task, 2000);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Stops a pending reset task from running after the screen is gone.
        exitTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        //埋点 - Start
        NBSAppInstrumentation.activityResumeBeginIns(WebAppViewerShowSoftKeyActivity.class.getName());
        //埋点 - End
        super.onResume();
        //埋点 - Start
        NBSAppInstrumentation.activityResumeEndIns();
        //埋点 - End
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20565 is handled here. It closes this screen and passes the result up
        // only when goBack is true; other results change nothing.
        if (requestCode == 20565) {
            if (data != null) {
                boolean goBack = data.getBooleanExtra("goBack", false);
                if (goBack) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }
    @Override
    public void onRestart() {
        //埋点 - Start
        NBSAppInstrumentation.activityRestartBeginIns(WebAppViewerShowSoftKeyActivity.class.getName());
        //埋点 - End
        super.onRestart();
        //埋点 - Start
        NBSAppInstrumentation.activityRestartEndIns();
        //埋点 - End
    }

    @Override
    public void onStart() {
        //埋点 - Start
        NBSApplicationStateMonitor.getInstance().activityStarted(WebAppViewerShowSoftKeyActivity.class.getName());
        //埋点 - End
        super.onStart();
        //埋点 - Start
        NBSAppInstrumentation.activityStartEndIns();
        //埋点 - End
    }

    @Override
    public void onStop() {
        //埋点 - Start
        NBSApplicationStateMonitor.getInstance().activityStopped(WebAppViewerShowSoftKeyActivity.class.getName());
        //埋点 - End
        super.onStop();
    }
}
