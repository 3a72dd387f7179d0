/*
 * Handles API errors by optionally toasting the message and then passing the code and message to a
 * callback, and it turns off the error logging inherited from BaseErrorHandler. Each override
 * first defers to the RuntimeDirector when its slot is redirected.
 */
package app.net.error2

import app.common.util.AppUtil
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class ApiErrorHandler(val showApiErrorToast: Boolean = true, val showBaseToast: Boolean = true,
                                                     private val mBlock: (Int, String) -> Unit = DefaultErrorCallback)
    : BaseErrorHandler(showBaseToast, mBlock) {

    override fun onApiExceptionCall(apiException: ApiException) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, apiException)
            return
        }
        if (showApiErrorToast) {
            AppUtil.showToast(apiException.errorMessage)
        }
        // Runs whether or not a toast was shown, so the callback always gets the code and message;
        // with DefaultErrorCallback this does nothing.
        mBlock.invoke(apiException.errorCode, apiException.errorMessage)
    }

    // 不输出错误日志
    override fun logError(e: Throwable) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, e)
            return
        }
    }

    /**
     * Default value for mBlock, which ignores both values unless its own RuntimeDirector redirects
     * slot 0.
     */
    object DefaultErrorCallback : (Int, String) -> Unit {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke(p1: Int, p2: String) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, p1, p2)
                return
            }
        }

    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
