/*
 * Hosts a web page fragment in a screen and connects it to device input and lifecycle. onCreate
 * reads the WebViewerParams extra, reuses or adds the fragment, and registers a broadcast receiver
 * that reloads the page. Key presses, the back button, activity results, orientation changes and
 * top-resumed changes are either turned into JSON events sent to the page through sendEvent or
 * passed to the fragment. Back handling tries several steps in order: the fragment's history, a
 * double-press app exit, the BackHandler, then the default behaviour. onDestroy undoes what
 * onCreate set up.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.ValueCallback;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.app.base.event.EventHub;
import common.app.base.permission.ReceiverPermissions;
import common.app.base.ui.AppManager;
import common.app.base.ui.BaseAppActivity;
import common.app.base.ui.back.CanGoBackChecker;
import common.app.log.util.Logger;
import common.app.module.callback.OrientationCallback;
import common.app.module.web.BackHandler;
import common.app.module.web.key.KeyInterceptor;
import common.app.module.web.key.KeyInterceptorHost;
import common.util.view.KeyboardUtils;
import app.common.util.ToastUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@NBSInstrumented
public class WebAppViewerActivity extends BaseAppActivity implements KeyInterceptorHost {
    /**
     * Replaced on every first back press, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    public Timer exitTimer;
    /**
     * Volatile because the timer thread writes 0 here while back presses increment it on the main
     * thread.
     */
    public volatile int backPressCount;
    public WebViewerParams params;
    public BackHandler backHandler;
    /**
     * Runs the delayed top-resumed check on the main thread. It is cleared before each new post,
     * so only the latest change is acted on.
     */
    public Handler uiHandler = new Handler();
    /**
     * Used as the broadcast action that FinishReceiver listens for, not to start an activity.
     */
    public static final String MAP_ACTIVITY_CLASS_NAME = "com.elnoren.mobile.webapp.ui.MapWebAppViewerActivity";
    public FinishReceiver exitReceiver;
    public WebAppViewerFragment webAppFragment;
    /**
     * Reports that back can go somewhere when the fragment has a previous page or in-page history.
     * It returns false while there is no fragment.
     */
    public CanGoBackChecker canGoBackChecker = new CanGoBackChecker() {
        @Override
        public boolean canGoBack() {
            return webAppFragment != null && (webAppFragment.hasPrevious() || webAppFragment.canGoBackInPage());
        }
    };
    /**
     * Set by the fragment through KeyInterceptorHost. While it is non-null, it alone decides what
     * the back key does in onKeyDown.
     */
    public KeyInterceptor keyInterceptor;
    /**
     * 0 is portrait, 1 landscape, 2 reverse portrait and 3 reverse landscape, following
     * applyOrientationMode. It starts at 0 and changes only in OrientationListener.
     */
    public int orientationMode = 0;
    /**
     * Must be true for sendOrientationEvent to reach the page. Only onEnabled sets it.
     */
    public boolean orientationEventEnabled = false;
    public OrientationListener orientationListener;
    /**
     * Read by the delayed runnable in onTopResumedActivityChanged, so a change seen while paused
     * posts nothing.
     */
    public boolean paused = false;
    /**
     * Time of the last TopResumedActivityChanged post. 0 means none yet, so the first qualifying
     * change always posts.
     */
    public long lastTopResumedTime = 0;
    public OrientationCallback orientationCallback = new OrientationCallback() {
        @Override
        public void onEnabled() {
            orientationEventEnabled = true;
            setupOrientationListener();
        }

        @Override
        public void onDisabled() {
        }

        @Override
        public void onCancelled() {
        }
    };

    public NBSTraceUnit _nbs_trace;

    public WebAppViewerActivity() {
        this.exitTimer = new Timer();
        this.backPressCount = 0;
    }

    /**
     * The first press shows the exit hint and opens a 2000 ms window. A second press inside that
     * window exits the whole app through AppManager. Once the window ends, the count goes back to
     * 0 and the next press counts as a first press again.
     */
    private void handleBackExit() {
        backPressCount++;
        if (backPressCount >= 2) {
            AppManager.getInstance().exitApp();
            backPressCount = 0;
        } else {
            ToastUtils.show(this, R.string.hint_app_exit);
            // Cancelling first drops any pending reset from an earlier press, so each first press
            // gets a full 2000 ms window.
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

    /**
     * Auto-rotation counts as on only when the system ACCELEROMETER_ROTATION setting reads 1. A
     * missing setting or any read error gives false.
     */
    private boolean isAutoRotateOn() {
        boolean enabled = false;
        try {
            enabled = android.provider.Settings.System.getInt(getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Creates a new listener on each call. It is enabled only when the device can report
     * orientation; otherwise no events arrive.
     */
    private void setupOrientationListener() {
        orientationListener = new OrientationListener(this);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    private void sendOrientationEvent() {
        if (orientationEventEnabled && webAppFragment != null) {
            webAppFragment.sendEvent("CLIENT_ORIENTATION_EVENT", buildOrientationJson(orientationMode));
        }
    }

    /**
     * Mode 3, for example, becomes {"orientation":3}. If put fails, the page gets an empty object.
     */
    private String buildOrientationJson(int mode) {
        JSONObject orientationObj = new JSONObject();
        try {
            orientationObj.put("orientation", mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(orientationObj);
    }

    /**
     * Turns orientationMode into a requested screen orientation. Values outside 0–3 leave the
     * current request unchanged.
     */
    private void applyOrientationMode() {
        switch (orientationMode) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }

    /**
     * Volume up gives {"status":1} and volume down gives {"status":2}. Any other key code gives
     * {}.
     */
    private String buildVolumeKeyJson(int keyCode) {
        JSONObject volumeKeyObj = new JSONObject();
        try {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeKeyObj.put("status", 1);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeKeyObj.put("status", 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(volumeKeyObj);
    }

    /**
     * Reloads the page when a broadcast carries the action MAP_ACTIVITY_CLASS_NAME. It does
     * nothing before the fragment or its web helper exists.
     */
    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (webAppFragment != null && webAppFragment.getWebHelper() != null) {
                webAppFragment.getWebHelper().reset();
                webAppFragment.refresh(1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        params = (WebViewerParams) getIntent().getSerializableExtra(WebViewerParams.EXTRA);
        backHandler = new BackHandler();
        exitReceiver = new FinishReceiver();
        registerExitReceiver();
        // Reusing a fragment already in the container keeps a second copy from being added when
        // the activity is recreated with saved state.
        webAppFragment = (WebAppViewerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (webAppFragment == null) {
            webAppFragment = createFragment();
            // commitNow attaches the fragment right away, so webAppFragment is usable by the calls
            // later in onCreate.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, webAppFragment).commitNow();
        }
        // Gives the base activity the rule for whether back should stay inside the page.
        setCanGoBackChecker(canGoBackChecker);
        // With the device's auto-rotation on, the page hears of each turn.
        if (isAutoRotateOn()) {
            orientationCallback.onEnabled();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void setKeyInterceptor(KeyInterceptor interceptor) {
        keyInterceptor = interceptor;
    }

    public BackHandler getBackHandler() {
        return backHandler;
    }

    public WebAppViewerFragment createFragment() {
        Intent intent = getIntent();
        String pageId = intent.getStringExtra("WebAppViewerFragment_pageId");
        return WebAppViewerFragment.newInstance(pageId, params);
    }

    public void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MAP_ACTIVITY_CLASS_NAME);
        // Only senders holding the permission from ReceiverPermissions are delivered. onDestroy
        // unregisters this receiver.
        registerReceiver(exitReceiver, filter, ReceiverPermissions.getReceiverPermission(this), null);
    }

    @Override
    public void onBackPressed() {
        // Hiding the keyboard needs a view. A new unattached View stands in when nothing has
        // focus.
        View v = getCurrentFocus();
        if (v == null) {
            v = new View(this);
        }
        KeyboardUtils.hide(this, v);
        WebAppViewerFragment frag = webAppFragment;
        // Going back through page history comes first, so the exit hint and app exit are reached
        // only on the first page.
        if (frag != null && frag.isAdded() && frag.hasPrevious()) {
            frag.onBackPressed();
            return;
        }
        // With systemBtnCanBack set to 1, back never closes this screen on its own; it only leads
        // to the double-press app exit.
        if (params != null && params.getSystemBtnCanBack() == 1) {
            handleBackExit();
            return;
        }
        // Tells the page it is being left before the BackHandler or the default back runs.
        if (frag != null && frag.isAdded()) {
            frag.onPageExit();
        }
        if (backHandler.isActive()) {
            backHandler.handle();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Same order as onBackPressed but without the page-history step, so it leaves the page even
     * when earlier pages exist.
     */
    public void onBackPressExit() {
        View v = getCurrentFocus();
        if (v == null) {
            v = new View(this);
        }
        KeyboardUtils.hide(this, v);
        WebAppViewerFragment frag = webAppFragment;
        if (params != null && params.getSystemBtnCanBack() == 1) {
            handleBackExit();
            return;
        }
        if (frag != null && frag.isAdded()) {
            frag.onPageExit();
        }
        if (backHandler.isActive()) {
            backHandler.handle();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The interceptor's return value decides whether the back key counts as consumed.
            return keyInterceptor != null ? keyInterceptor.interceptBack() : super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Returning true keeps the system from changing the volume while the page takes volume
            // keys. Without volumeEnable set to 1, the key goes to super as usual.
            if (webAppFragment != null && params != null && params.getVolumeEnable() == 1) {
                webAppFragment.sendEvent("CLIENT_VOLUME_CONTROL", buildVolumeKeyJson(keyCode));
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (webAppFragment != null && params != null && params.getVolumeEnable() == 1) {
                webAppFragment.sendEvent("CLIENT_VOLUME_CONTROL", buildVolumeKeyJson(keyCode));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 20565 can ask this screen to close and pass the result further
        // up the chain.
        if (requestCode == 20565) {
            if (data == null) {
                return;
            }
            // A positive level closes one screen per step, passing level minus one to the caller.
            // Level 2, for example, returns 1, and the screen receiving that closes with 0. A
            // screen receiving 0 stays open. A missing level, read as -1, goes on to the value and
            // goBack checks.
            int clickLevel = data.getIntExtra("level", -1);
            if (clickLevel != -1) {
                if (clickLevel > 0) {
                    clickLevel--;
                    data.putExtra("level", clickLevel);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }
                return;
            }
            String json = data.getStringExtra("value");
            if (json != null && webAppFragment != null) {
                webAppFragment.sendEvent("CLIENT_WEB_EXTRAINFO", json);
            }
            if (data.getBooleanExtra("goBack", false)) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == 34928) {
            // Results for request code 34928 are always passed to this screen's caller, which then
            // closes.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == WebAppViewerFragment.REQUEST_FILE_CHOOSER) {
            WebAppViewerFragment appFragment = webAppFragment;
            // Pending file-chooser callback held by the web helper. Without one there is nothing
            // to answer.
            ValueCallback<Uri> uploadMessage = appFragment.getWebHelper().getUploadCallback();
            if (uploadMessage == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                // A successful result with no intent is taken as a camera capture. The saved
                // photo, if its file exists, is sent and announced to the media scanner. A missing
                // path becomes "", which matches no file, so null is delivered.
                if (result == null && data == null) {
                    String cameraPhotoPath = appFragment.getWebHelper().getCameraPhotoPath() == null ? "" : appFragment.getWebHelper().getCameraPhotoPath();
                    File fileImage = new File(cameraPhotoPath);
                    if (fileImage.exists()) {
                        result = Uri.fromFile(fileImage);
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(scanIntent);
                    }
                }
                Logger.log(WebAppViewerActivity.class.getSimpleName(),
                        "path:" + appFragment.getWebHelper().getCameraPhotoPath() + ", " + result);
                uploadMessage.onReceiveValue(result);
                // Clearing the callback after answering keeps a later result from answering an old
                // chooser a second time.
                appFragment.getWebHelper().setUploadCallback(null);
            } else {
                // A cancelled chooser is still answered, with null, so the page is not left
                // waiting.
                uploadMessage.onReceiveValue(null);
                appFragment.getWebHelper().setUploadCallback(null);
            }
        } else if (webAppFragment != null && requestCode >> 16 == 0) {
            // What the page's protocols started on this screen (the image picker, 65281) answers
            // them through the page; results of what the page started itself reach it directly.
            webAppFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate and setupOrientationListener set up. Cancelling the timer stops a
        // pending back-press reset from running afterwards.
        unregisterReceiver(exitReceiver);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        backHandler.release();
        exitTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        //埋点 - Start
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        //埋点 - End
        super.onResume();
        paused = false;
        //埋点 - Start
        NBSAppInstrumentation.activityResumeEndIns();
        //埋点 - End
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void finish() {
        // The BackHandler runs on every finish attempt, even one the fragment then refuses.
        if (backHandler != null && backHandler.isActive()) {
            backHandler.handle();
        }
        WebAppViewerFragment frag = webAppFragment;
        // A fragment whose canFinish returns false keeps this activity open. With no fragment,
        // finishing goes ahead.
        if (frag == null || frag.canFinish()) {
            super.finish();
        }
    }

    @Override
    public void onSwipeToCloseBefore() {
        if (backHandler.isActive()) {
            backHandler.handle();
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // A later change inside the 1000 ms delay replaces the earlier one. Losing top and
        // regaining it within a second therefore posts nothing.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    return;
                }
                if (shouldShowAdOnBack(isTopResumedActivity)) {
                    lastTopResumedTime = System.currentTimeMillis();
                    EventHub.channel("TopResumedActivityChanged").postValue(isTopResumedActivity);
                }
            }
        }, 1000);
    }

    /**
     * True only when this screen has lost top-resumed status, the page is attached with ads
     * enabled, and the ad interval has passed since the last post. As a result, only false is ever
     * posted.
     */
    private boolean shouldShowAdOnBack(boolean isTopResumedActivity) {
        if (webAppFragment == null || !webAppFragment.isAdded()
                || isTopResumedActivity || !webAppFragment.isAdEnabled()) {
            return false;
        }
        // With an interval of 30000 ms, a loss 20000 ms after the last post returns false and one
        // 31000 ms after returns true.
        return lastTopResumedTime == 0
                || System.currentTimeMillis() - lastTopResumedTime >=
                webAppFragment.getAdInterval();
    }

    @Override
    public void onRestart() {
        //埋点 - Start
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        //埋点 - End
        super.onRestart();
        //埋点 - Start
        NBSAppInstrumentation.activityRestartEndIns();
        //埋点 - End
    }

    @Override
    public void onStart() {
        //埋点 - Start
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        //埋点 - End
        super.onStart();
        //埋点 - Start
        NBSAppInstrumentation.activityStartEndIns();
        //埋点 - End
    }

    @Override
    public void onStop() {
        //埋点 - Start
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        //埋点 - End
        super.onStop();
    }

    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // A device lying flat has no orientation: nothing changes.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // Only angles inside these four bands change the mode. For example, 95 sets mode 3
            // (reverse landscape) and 270 sets mode 1 (landscape). Angles in the gaps, such as 30,
            // keep the current mode.
            if (orientation > 350 || orientation < 20) {//0.0度
                if (orientationMode == 0) {
                    return;
                }
                orientationMode = 0;
                sendOrientationEvent();
            } else if (orientation > 70 && orientation < 110) {//90.0度
                if (orientationMode == 3) {
                    return;
                }
                orientationMode = 3;
                sendOrientationEvent();
            } else if (orientation > 160 && orientation < 200) {//180.0度
                if (orientationMode == 2) {
                    return;
                }
                orientationMode = 2;
                sendOrientationEvent();
            } else if (orientation > 250 && orientation < 290) {//270.0度
                if (orientationMode == 1) {
                    return;
                }
                orientationMode = 1;
                sendOrientationEvent();
            }
            // This is reached only after a mode change or for an angle in a gap, since an
            // unchanged mode inside a band returns early. With autoRotateFlag set to 1, the screen
            // then follows orientationMode.
            if(params!=null&&params.getAutoRotateFlag()==1){
                applyOrientationMode();
            }

        }
    }
}
