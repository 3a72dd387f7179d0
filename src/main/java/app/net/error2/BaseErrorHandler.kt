package app.net.error2

import app.common.util.AppUtil
import io.reactivex.functions.Consumer

/**
 * The error consumer of the app's Rx requests: every error is logged, an ApiException goes to
 * onApiExceptionCall, any other error (no network, timeout, bad body) is shown as a toast when
 * showToast is set and handed to mBlock with code -1.
 */
open class BaseErrorHandler(
    private val showToast: Boolean = true,
    private val mBlock: (Int, String) -> Unit = { _, _ -> }
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logError(t)
        // An ApiException skips the toast and the -1 path. By default it forwards the server's
        // code and message.
        if (t is ApiException) {
            onApiExceptionCall(t)
            return
        }
        // A null message falls back to the class name, e.g. "SocketTimeoutException".
        val message = t.message ?: t.javaClass.simpleName
        if (showToast) {
            AppUtil.showToast(message)
        }
        mBlock.invoke(-1, message)
    }

    open fun onApiExceptionCall(apiException: ApiException) {
        mBlock.invoke(apiException.errorCode, apiException.errorMessage)
    }

    open fun logError(e: Throwable) {
        e.printStackTrace()
    }
}
