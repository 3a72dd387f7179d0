/*
 * Adapts guest phone binding results to the invoke callback: success passes its message through.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class GuestBindCallback(private val callback : IInvokeCallback): IAccountModule.IGuestBindCallback {
    override fun onSuccess(message: String) {
        callback.callbackSuccess(message)
    }


    /**
     * The failure code and exception are dropped. The caller always receives -1 "bind failed".
     */
    override fun onFailed(code: Int, e: Exception) {
        callback.callback(-1, "bind failed")
    }

}
