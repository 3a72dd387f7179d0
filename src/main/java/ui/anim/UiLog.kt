/*
 * Wraps android.util.Log so debug and error messages are written only after setDebugEnabled(true);
 * the overloads without a tag use the shared tag that getTag() returns.
 */
package ui.anim

import android.util.Log

object UiLog {
    private const val TAG = "sora_ui"
    private var debugEnabled = false
    fun getTag(): String {
        return TAG
    }

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun logDebug(tag: String, msg: String) {
        if (debugEnabled) Log.d(tag, msg)
    }

    fun logError(tag: String, msg: String) {
        if (debugEnabled) Log.e(tag, msg)
    }

    fun logError(msg: String) {
        if (debugEnabled) Log.e(TAG, msg)
    }

    fun logDebug(msg: String) {
        if (debugEnabled) Log.d(TAG, msg)
    }
}
