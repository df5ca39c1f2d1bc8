/*
 * Thin wrappers over android.util.Log. The top-level methods use the fixed tag "AppLogger" unless
 * a tag is passed, and the nested Logger always takes its own tag. One shared instance holds one
 * Config, which holds one Logger, so getLogger always returns the same object.
 */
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

    /**
     * Writes at info level, the same as i but with the fixed tag.
     */
    public void log(String message) {
        Log.i("AppLogger", message);
    }

    public void d(String message) {
        Log.d("AppLogger", message);
    }

    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    public void e(String message) {
        Log.e("AppLogger", message);
    }

    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    public Logger getLogger() {
        return config.getLogger();
    }

    /**
     * Although it is declared after getLogger, the field is set while the instance is built,
     * before any method can run, so getLogger never sees it as null.
     */
    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    /** How the app logs: the logger that the messages go to. */
    public static class Config {

        private final Logger logger = new Logger();

        public Logger getLogger() {
            return logger;
        }
    }

    /** Writes tagged messages to the system log. */
    public static class Logger {

        public void d(String tag, String message) {
            Log.d(tag, message);
        }

        public void e(String tag, String message, Throwable throwable) {
            Log.e(tag, message, throwable);
        }

        public void i(String tag, String message) {
            Log.i(tag, message);
        }

        public void e(String tag, String message) {
            Log.e(tag, message);
        }

        public void w(String tag, String message) {
            Log.w(tag, message);
        }
    }
}
