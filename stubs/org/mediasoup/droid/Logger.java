/*
 * Stand-in for the mediasoup client's logger: the other stand-ins report through the handler the app
 * sets, for the levels up to the one it sets.
 */
package org.mediasoup.droid;

public class Logger {

    public enum LogLevel {LOG_NONE, LOG_ERROR, LOG_WARN, LOG_DEBUG, LOG_TRACE}

    public interface LogHandlerInterface {
        void OnLog(LogLevel logLevel, String tag, String message);
    }

    private static volatile LogLevel level = LogLevel.LOG_NONE;
    private static volatile LogHandlerInterface handler;

    public static void setLogLevel(LogLevel logLevel) {
        level = logLevel;
    }

    public static void setHandler(LogHandlerInterface logHandler) {
        handler = logHandler;
    }

    static void log(LogLevel logLevel, String tag, String message) {
        LogHandlerInterface current = handler;
        if (current != null && logLevel != LogLevel.LOG_NONE && logLevel.ordinal() <= level.ordinal()) {
            current.OnLog(logLevel, tag, message);
        }
    }
}
