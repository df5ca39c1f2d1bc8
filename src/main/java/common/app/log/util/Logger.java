/*
 * Sends messages to Android's log at debug level under the given tag.
 */
package common.app.log.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
