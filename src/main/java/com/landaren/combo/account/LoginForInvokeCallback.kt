/*
 * Adapts login outcomes to an IInvokeCallback. Success forwards the response entity as a map,
 * failure reports -101 and cancel reports -102. Each path then ends the "LOGIN" performance
 * action, adding "FAILURE" or "CANCEL" when the login did not succeed.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule

/**
 *
 * 登录回调
 *
 */
class LoginForInvokeCallback(private val callback: IInvokeCallback) :
    IAccountModule.ILoginCallback {

    override fun onSuccess(
        tag: String,
        comboLoginResponseEntity: IAccountModule.ComboLoginResponseEntity
    ) {
        callback.callbackSuccess(tag, comboLoginResponseEntity.toResponseMap())
        ComboInternal.performanceModule()?.onActionEnd("LOGIN")
    }

    override fun onFailed(code: Int, e: Exception) {
        // The given code is dropped, and a missing exception message falls back to fixed text.
        callback.callback(-101, e.message ?: "login failed")
        ComboInternal.performanceModule()?.onActionEnd("LOGIN", "FAILURE")
    }

    override fun onCancel() {
        callback.callback(-102, "login cancel")
        ComboInternal.performanceModule()?.onActionEnd("LOGIN", "CANCEL")
    }
}
