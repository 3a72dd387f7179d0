/*
 * Carries the outcome of one payment: a code (SUCCESS, CANCEL or FAILURE from the companion) and a
 * failure message. Each accessor first checks the shared static redirector for its own slot (0 and
 * 1 for code's getter and setter, 2 and 3 for msg's). When that slot is redirected, the call goes
 * to invocationDispatch and the backing field is neither read nor written.
 */
package com.landaren.zennorio.interfaces.pay

import androidx.annotation.Keep
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * A newly built instance reports code 0, which equals SUCCESS, and an empty msg until a caller
 * sets them.
 */
@Keep
class PayResult {
    /**
     * 购买结果类型
     *     0 购买成功
     *     1 用户取消
     *     2 失败
     */
    var code: Int = 0
        get() {
            val runtimeDirector = redirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                // The dispatched result must be an Int, or this cast throws ClassCastException.
                runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY) as Int
            } else field
        }
        set(value) {
            val runtimeDirector = redirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                // A redirected write returns here, so the field keeps its earlier value.
                runtimeDirector.invocationDispatch(1, this, value)
                return
            }
            field = value
        }
    /**
     * 失败信息
     */
    var msg: String = ""
        get() {
            val runtimeDirector = redirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, *EmptyArray.EMPTY) as String
            } else field
        }
        set(value) {
            val runtimeDirector = redirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, value)
                return
            }
            field = value
        }
    companion object {
        @JvmField
        val SUCCESS = 0
        @JvmField
        val CANCEL = 1
        @JvmField
        val FAILURE = 2
        @JvmField
        var redirector: RuntimeDirector? = null
    }
}
