package com.elnoren.mobile;

import android.app.Application;

/**
 * The app's application class, named in the manifest.
 */
public class AppApplication extends Application {
}
