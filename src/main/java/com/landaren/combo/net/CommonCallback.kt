/*
 * Adapts the two-argument ICallback into simpler hooks that subclasses implement: they receive
 * only the response body, or a Throwable whose message has already gone through ErrorTranslator.
 * If the m__m director takes over either step (index 0 for responses, 1 for failures), the
 * subclass hook is not called.
 */
package com.landaren.combo.net

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 前置过滤响应结果 会对异常统一拦截
 */

abstract class CommonCallback<T> : ICallback<T> {
    abstract fun onResponse(response: T?)
    abstract fun onFailure(t: Throwable)

    override fun onFailure(call: ICall<T>, t: Throwable) {
        m__m?.takeIf { it.isRedirect(1) }?.run {
            invocationDispatch(1, this@CommonCallback, arrayOf<Any?>(call, t))
            return
        }
        // The original error is kept as the cause, so its stack trace survives while the message
        // is the translated one.
        onFailure(Throwable(ErrorTranslator.getErrorMsg(t), t))
    }

    override fun onResponse(call: ICall<T>, response: Response<T>) {
        m__m?.takeIf { it.isRedirect(0) }?.run {
            invocationDispatch(0, this@CommonCallback, arrayOf<Any?>(call, response))
            return
        }
        // Only the body is forwarded, and it may be null; the response status is not checked here.
        onResponse(response.body)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * A callback which does nothing.
         */
        val EMPTY: CommonCallback<Any> = object : CommonCallback<Any>() {
            override fun onFailure(t: Throwable) {
            }

            override fun onResponse(response: Any?) {
            }
        }
    }
}
