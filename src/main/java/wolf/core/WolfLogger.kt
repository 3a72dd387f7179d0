/*
 * Wraps android.util.Log behind one process-wide switch, so every logging call turns into a no-op
 * once it is disabled.
 */
package wolf.core

import android.util.Log

object WolfLogger {

    /**
     * Starts as true and is shared by all callers, with no synchronization.
     */
    private var enabled = true

    @JvmStatic
    fun logDebug(tag: String, logStr: String) {
        if (enabled) {
            Log.d(tag, logStr)
        }
    }

    fun isEnabled() = enabled

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Joins the suffix straight onto the tag with no separator, so "wolf-log" and "-net" become
     * "wolf-log-net".
     */
    @JvmStatic
    fun logDebugWithSuffix(tag: String, suffix: String, logStr: String) {
        if (enabled) {
            Log.d("$tag$suffix", logStr)
        }
    }

    @JvmStatic
    fun logDebug(logStr: String) {
        if (enabled) {
            Log.d(WolfLogTags.LOG_TAG, logStr)
        }
    }

    /**
     * Unlike the logging methods, this does not check the enabled flag.
     */
    fun getStackTrace(e: Throwable): String {
        return Log.getStackTraceString(e)
    }

    @JvmStatic
    fun logError(tag: String, logStr: String) {
        if (enabled) {
            Log.e(tag, logStr)
        }
    }

    @JvmStatic
    fun logError(logStr: String) {
        if (enabled) {
            Log.e(WolfLogTags.LOG_TAG, logStr)
        }
    }
}
