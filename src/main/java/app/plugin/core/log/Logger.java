/*
 * Each level method writes the line to PluginLog first and then hands the level name, tag and
 * message to the host callback, if one is set. The short names, the Throwable overload and the
 * tagless error all funnel into these level methods.
 */
package app.plugin.core.log;

import app.util.PluginLog;

/**
 * The plugin framework's logger: each line goes to PluginLog and to the callback the host set.
 * d/i/e are the short names some callers use (d = debug, i = info, e = error).
 */
public final class Logger {

    /**
     * Volatile so a callback set on one thread is seen by threads that log; null means lines reach
     * only PluginLog.
     */
    private static volatile LogCallback callback;

    private Logger() {
    }

    public static void setCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    public static void debug(String tag, String message) {
        PluginLog.logDebug(tag, message);
        hand("debug", tag, message);
    }

    public static void info(String tag, String message) {
        PluginLog.logInfo(tag, message);
        hand("info", tag, message);
    }

    public static void warn(String tag, String message) {
        PluginLog.logWarn(tag, message);
        hand("warn", tag, message);
    }

    public static void error(String tag, String message) {
        PluginLog.logError(tag, message);
        hand("error", tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        // The stack trace is appended straight after the message with no separator, then logged as
        // a plain error line.
        error(tag, message + android.util.Log.getStackTraceString(e));
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        error(tag, message, e);
    }

    public static void error(String message) {
        // "AgilePlugin" is the default tag for callers that give none.
        error("AgilePlugin", message);
    }

    private static void hand(String level, String tag, String message) {
        // Read once into a local so that a concurrent setCallback(null) between the check and the
        // call cannot cause a NullPointerException.
        LogCallback current = callback;
        if (current != null) {
            current.onLog(level, tag, message);
        }
    }
}
