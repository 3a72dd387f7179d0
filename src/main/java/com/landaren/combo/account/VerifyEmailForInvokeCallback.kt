/*
 * Passes an email verification result on to the invoke caller as plain text, unchanged and
 * including null.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class VerifyEmailForInvokeCallback(val callback: IInvokeCallback) :
    IAccountModule.IResultCallback {
    companion object {
        // Hotfix redirection hook
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
    override fun onResult(result: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(result))
            return
        }
        callback.callbackPlainText(result)
    }
}
