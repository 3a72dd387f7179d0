/*
 * Reports logout outcomes to an IInvokeCallback with the same codes as LogoutForInvokeCallback,
 * -104 on failure and -105 on cancel, but ends no performance action. On success it runs
 * ComboLoginManager.logoutSuccess itself and reports a fixed message in place of the given tag.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

/**
 *
 * 登出回调
 *
 */
class LogoutWithoutConfirmForInvokeCallback(private val callback: IInvokeCallback) :
    IAccountModule.ILogoutCallback {

    override fun onSuccess(tag: String) {
        /**
         * 关闭二次确认弹窗的登出是直接调用，不会进包装类 [LogoutWrapperCallback]，因此在这里处理登出成功。
         */
        ComboLoginManager.logoutSuccess()
        callback.callbackSuccess("logout without confirm success")
    }

    override fun onFailed(code: Int, e: Exception) {
        callback.callback(-104, e.message ?: "")
    }

    override fun onCancel() {
        callback.callback(-105, "miHoYo sdk logout cancel")
    }
}
