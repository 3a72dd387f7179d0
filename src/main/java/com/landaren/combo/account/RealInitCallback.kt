/*
 * Wraps an init callback. On success it marks game init done in ComboLoginManager, then passes the
 * tag on only when checkNotification invokes its block. Failures pass straight through.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule

/**
 *
 * 初始化回调的包装类
 * 初始化成功后检查是否弹出用户通知弹窗
 *
 */
class RealInitCallback(private val callback: IAccountModule.IAccountModuleInitCallback) :
    IAccountModule.IAccountModuleInitCallback {

    override fun onSuccess(tag: String) {
        ComboLoginManager.gameInitSuccess()
        ComboLoginManager.checkNotification {
            callback.onSuccess(tag)
        }
    }

    override fun onFailed(code: Int, e: Exception) {
        callback.onFailed(code, e)
    }
}
