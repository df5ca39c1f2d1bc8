package com.elnoren.mobile;

import android.app.Application;

import app.core.common.AppContext;
import common.app.base.ui.AppManager;

/**
 * The app's application class, named in the manifest.
 */
public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        registerActivityLifecycleCallbacks(AppManager.getInstance());
    }
}
