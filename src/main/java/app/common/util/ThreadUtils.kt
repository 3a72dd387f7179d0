package app.common.util

import android.os.Handler
import android.os.Looper

/** The main thread's handler, in the object form callers use. */
object ThreadUtils {
    /**
     * A field for Java callers; getMainHandler returns this same handler.
     */
    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getMainHandler(): Handler = mainHandler
}
