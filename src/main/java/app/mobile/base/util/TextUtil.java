/*
 * Null-tolerant emptiness checks for strings and collections, plus a process-wide guard against
 * repeated taps that remembers the time of the last accepted tap.
 */
package app.mobile.base.util;

import android.os.SystemClock;

import java.util.Collection;

/**
 * Checks on text and lists, and the guard against taps that come too quickly.
 */
public class TextUtil {

    /**
     * Zero until the first accepted tap. It is shared by every caller, so a tap on one view can
     * block a tap on another.
     */
    private static long lastClickTime;

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Empty, or only white space. */
    public static boolean isBlank(String text) {
        // trim drops leading and trailing characters up to the space character.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True when the previous tap that passed was less than the given milliseconds ago; a tap that
     * passes is remembered.
     */
    public static synchronized boolean isFastClick(int millis) {
        long now = SystemClock.elapsedRealtime();
        // Uses elapsedRealtime, which is not affected by wall-clock changes. With 500 ms, taps at
        // 1000 and 1300 return false and then true. The time 1300 is not stored, so a tap at 1600
        // passes.
        if (lastClickTime != 0 && now - lastClickTime < millis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
