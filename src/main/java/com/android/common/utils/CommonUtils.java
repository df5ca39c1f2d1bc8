/*
 * Debounces clicks with one static timestamp shared by every caller, whatever the view.
 */
package com.android.common.utils;

import android.os.SystemClock;

public class CommonUtils {

    private static long lastClickTime;

    /**
     * True when this click follows the last accepted one within the interval (ms); such a click
     * is not taken as the last one.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no click has been accepted yet, so the first click always
        // passes.
        if (lastClickTime > 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
