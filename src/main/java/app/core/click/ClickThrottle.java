/*
 * Global tap debouncer that uses one static timestamp shared by every caller.
 */
package app.core.click;

import android.os.SystemClock;

/**
 * Tells a tap that follows the last one too closely (a double tap), so it opens nothing twice.
 */
public class ClickThrottle {

    private static long lastClick;

    /** True when the last tap was less than interval ms ago; otherwise this tap is the last. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.uptimeMillis();
        if (lastClick != 0 && now - lastClick < interval) {
            return true;
        }
        // A rejected tap doesn't move lastClick. With interval 500 and a tap at 1000, taps at 1300
        // and 1450 are rejected and a tap at 1600 passes.
        lastClick = now;
        return false;
    }
}
