/*
 * Sets up app-wide state once per process: the shared context, activity tracking, and, on Android
 * 8 and later, the notification channels. It also keeps the floating window's layout.
 */
package com.elnoren.mobile;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.view.WindowManager;

import com.elnoren.mobile.common.NotificationChannelInfo;

import app.core.common.AppContext;
import common.app.base.ui.AppManager;

/**
 * The app's application class, named in the manifest.
 */
public class AppApplication extends Application {

    private WindowManager.LayoutParams floatLayoutParams;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that the steps after it, and any code they reach, can use the app context.
        AppContext.init(this);
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        // NotificationChannel exists only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creates one channel per NotificationChannelInfo value, all at high importance.
            for (NotificationChannelInfo info : NotificationChannelInfo.values()) {
                manager.createNotificationChannel(new NotificationChannel(info.getChannelId(), info.getChannelName(), NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    /** The layout of the app's floating window, one for the app's run, so that it keeps its place. */
    public WindowManager.LayoutParams getFloatLayoutParams() {
        if (floatLayoutParams == null) {
            floatLayoutParams = new WindowManager.LayoutParams();
        }
        return floatLayoutParams;
    }
}
