/*
 * Adapts init outcomes to an IInvokeCallback and ends the "COMBO_INIT" performance action, adding
 * "FAILURE" on failure. A failure always reports -114 with a fixed message and drops the given
 * code and exception.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule

/**
 *
 * 初始化回调
 *
 */
class RealInitForInvokeCallback(
    private val callback: IInvokeCallback
) : IAccountModule.IAccountModuleInitCallback {

    override fun onSuccess(tag: String) {
        callback.callbackSuccess(tag)
        ComboInternal.performanceModule()?.onActionEnd("COMBO_INIT")

    }

    override fun onFailed(code: Int, e: Exception) {
        callback.callback(-114, "mdk init failed")
        ComboInternal.performanceModule()?.onActionEnd("COMBO_INIT", "FAILURE")
    }
}
