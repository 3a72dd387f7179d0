package app.common.util

import android.util.Log

/** The app's short log calls: log/d/debug at debug level, logDetail with the caller's place, e/error at error level. */
object LogUtils2 {
    private const val TAG = "CloudGame"

    @JvmStatic
    fun log(msg: String?) {
        // toString turns null into "null", so Log never gets a null message.
        Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun d(msg: String?) = log(msg)

    @JvmStatic
    fun debug(msg: String?) = log(msg)

    @JvmStatic
    fun print(msg: String?) = log(msg)

    /** The message with the class, method and line that called it. */
    @JvmStatic
    fun logDetail(msg: String?) {
        // The first frame outside this class is the caller. If every frame is inside it, the bare
        // message is logged.
        val caller = Throwable().stackTrace.firstOrNull { it.className != LogUtils2::class.java.name }
        Log.d(TAG, if (caller == null) msg.toString() else "${caller.className}.${caller.methodName}(${caller.lineNumber}): $msg")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun error(msg: String?) = e(msg)
}
