/*
 * Wraps an ILogoutCallback so that ComboLoginManager.logoutSuccess runs before the inner
 * onSuccess. Cancel and failure pass straight through, so logout data is left untouched on those
 * paths.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule

/**
 * Logout专用包装回调, 用于登出成功和实际登出操作解耦
 *
 */
class LogoutWrapperCallback(private val callback: IAccountModule.ILogoutCallback) :
    IAccountModule.ILogoutCallback {

    override fun onSuccess(tag: String) {
        // 登出数据和通知解绑
        ComboLoginManager.logoutSuccess()
        callback.onSuccess(tag)
    }

    override fun onCancel() {
        callback.onCancel()
    }

    override fun onFailed(code: Int, e: Exception) {
        callback.onFailed(code, e)
    }
}
