package app.rtc.engine.log;

import android.util.Log;

/**
 * The conference stats' log, on Android's.
 */
public class Logger2 {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
