/*
 * Turns BaseResponse replies into onSuccess or onFailure calls posted to the main thread. A null
 * reply gives RESPONSE_NULL, an unsuccessful reply gives its retCode, and a transport failure
 * gives REQUEST_PROCESS_ERROR.
 */
package com.landaren.combo.common

import android.os.Handler
import android.os.Looper
import com.landaren.combo.net.CommonCallback

abstract class ComboResponseCallback<T> : CommonCallback<BaseResponse<T>>() {
    companion object {
        const val RESPONSE_NULL = -1
        const val REQUEST_PROCESS_ERROR = -2
    }

    /**
     * The Handler is bound to the main looper, so every result callback runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onResponse(response: BaseResponse<T>?) {
        if (response == null) {
            handler.post {
                onFailure(
                    RESPONSE_NULL,
                    RuntimeException("request response is null")
                )
            }
        } else if (response.isSuccess()) {
            handler.post { onSuccess(response.data) }

        } else {
            handler.post { onFailure(response.retCode, RuntimeException(response.message())) }
        }
    }

    override fun onFailure(t: Throwable) {
        handler.post {
            onFailure(
                REQUEST_PROCESS_ERROR,
                t
            )
        }
    }

    /**
     * 请求成功时在主线程回调
     * @param response 返回的data
     */
    abstract fun onSuccess(response: T?)

    /**
     * retCode is either the server's code or one of the two negative constants above.
     */
    abstract fun onFailure(retCode: Int, t: Throwable)
}
