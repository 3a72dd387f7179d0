/*
 * Wraps a switch-role callback. On success it calls ComboLoginManager.logoutSuccess and then
 * forwards the message; a failure is forwarded untouched. Any other interface member is delegated
 * to the wrapped callback through Kotlin's by-delegation.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SwitchRoleCallback(private val callback: IAccountModule.ISwitchRoleCallback) : IAccountModule.ISwitchRoleCallback by callback {
    companion object {
        // Hotfix redirection hook
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
    override fun onSuccess(message: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(message))
            return
        }
        // Runs before the wrapped callback, so the manager's logout handling has finished when the
        // caller's onSuccess executes.
        ComboLoginManager.logoutSuccess()
        callback.onSuccess(message)
    }

    override fun onFailed(code: Int, e: Exception) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(code, e))
            return
        }
        callback.onFailed(code, e)
    }
}
