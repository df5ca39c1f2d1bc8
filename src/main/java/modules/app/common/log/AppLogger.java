package modules.app.common.log;

import android.util.Log;

/**
 * The app's log.
 */
public class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("AppLogger", message);
    }
}
