/*
 * Adapts a switch-role result to an IInvokeCallback and closes the SWITCH_ROLE performance action.
 * On success it passes the message on and ends the action normally. On failure it reports code
 * -104 with a fixed message and ends the action with FAILURE.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SwitchRoleForInvokeCallback(private val callback: IInvokeCallback) :
    IAccountModule.ISwitchRoleCallback {
    companion object {
        // Hotfix redirection hook
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
    override fun onFailed(code: Int, e: Exception) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1,
                    this,
                    arrayOf(code, e))
            return
        }
        // The incoming code and exception are dropped, so every failure reaches the caller as
        // -104. The caller is answered before the performance action is closed.
        callback.callback(-104, "mdk switch role failed")
        ComboInternal.performanceModule()?.onActionEnd(
            "SWITCH_ROLE",
            "FAILURE",
        )
    }

    override fun onSuccess(message: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0,
                    this,
                    arrayOf(message))
            return
        } else {
            // The channel's message is passed through as the success payload without JSON
            // wrapping.
            callback.callbackSuccess(message)
            ComboInternal.performanceModule()?.onActionEnd("SWITCH_ROLE")
        }

    }
}
