/*
 * Wraps android.util.Log so that nothing is printed unless enabled is set to true; the
 * one-argument methods use tag, the others take the caller's tag.
 */
package app.tracker.util

import android.util.Log

object Logger {
    /**
     * 日志是否允许输出，默认直接砍掉
     */
    var enabled = false

    /** Callers reach the object as `Logger.instance`. */
    val instance: Logger get() = this

    val tag = "sora_tracker"

    fun logError(tag: String, msg: String) {
        if (enabled) Log.e(tag, msg)
    }

    fun logDebug(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    fun logError(msg: String) {
        if (enabled) Log.e(tag, msg)
    }

    fun logDebug(msg: String) {
        if (enabled) Log.d(tag, msg)
    }
}
