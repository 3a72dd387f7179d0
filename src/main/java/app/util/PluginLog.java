/*
 * Central logging switch for the plugin code: nothing is logged unless enabled is set, and the
 * five level methods forward to defaultLogger. logByLevel goes through a separate customLogger,
 * created lazily as a ConsoleLogger, and picks the level from a mode constant.
 */
package app.util;

import app.util.log.ConsoleLogger;
import app.util.log.DefaultLogger;
import app.util.log.PluginLogger;

import com.sytarix.gamesdk.utils.input.InputMode;

public final class PluginLog {

    /**
     * Off by default; while false, every method here returns without touching either logger.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static PluginLogger defaultLogger = new DefaultLogger();

    /**
     * Stays null until the first enabled logByLevel call, unless another class assigns it first.
     */
    public static PluginLogger customLogger = null;

    public static void logError(String tag, String message) {
        if (enabled) {
            defaultLogger.error(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (enabled) {
            defaultLogger.debug(tag, message);
        }
    }

    public static void logWarn(String tag, String message) {
        if (enabled) {
            defaultLogger.warn(tag, message);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (enabled) {
            defaultLogger.verbose(tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            defaultLogger.info(tag, message);
        }
    }

    // Logs through the console logger at the level chosen by the log type
    public static void logByLevel(String tag, String message) {
        if (enabled) {
            // log_type is fixed to InputMode.TYPE_C, so the switch always takes the verbose
            // branch.
            int log_type = InputMode.TYPE_C;
            if (enabled) {
                // A logger assigned elsewhere is kept; the default is created only when the field
                // is still null.
                if (customLogger == null) {
                    customLogger = new ConsoleLogger();
                }
                switch (log_type) {
                    case InputMode.TYPE_A:
                        customLogger.info(tag, message);
                        break;
                    case InputMode.TYPE_B:
                        customLogger.debug(tag, message);
                        break;
                    case InputMode.TYPE_C:
                        customLogger.verbose(tag, message);
                        break;
                    case InputMode.TYPE_D:
                        customLogger.error(tag, message);
                        break;
                    case InputMode.TYPE_E:
                        customLogger.warn(tag, message);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
