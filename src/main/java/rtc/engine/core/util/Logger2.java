/*
 * Thin static wrappers over android.util.Log: debug, warn and error map to the levels of the same
 * name, and log writes at verbose level.
 */
package rtc.engine.core.util;

import android.util.Log;

/**
 * The conference engine's log, and its media stats', on Android's.
 */
public class Logger2 {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
