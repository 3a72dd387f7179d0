/*
 * Adapts logout outcomes to an IInvokeCallback. It forwards the tag on success, reports -104 on
 * failure and -105 on cancel, then ends the "LOGOUT" performance action with "FAILURE" or "CANCEL"
 * when the logout did not succeed.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule

/**
 *
 * 登出回调
 *
 */
class LogoutForInvokeCallback(private val callback: IInvokeCallback) :
    IAccountModule.ILogoutCallback {

    override fun onSuccess(tag: String) {
        callback.callbackSuccess(tag)
        ComboInternal.performanceModule()?.onActionEnd("LOGOUT")
    }

    override fun onFailed(code: Int, e: Exception) {
        // A missing exception message becomes an empty string.
        callback.callback(-104, e.message ?: "")
        ComboInternal.performanceModule()?.onActionEnd("LOGOUT", "FAILURE")
    }

    override fun onCancel() {
        callback.callback(-105, "miHoYo sdk logout cancel")
        ComboInternal.performanceModule()?.onActionEnd("LOGOUT", "CANCEL")
    }
}
