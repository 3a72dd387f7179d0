/*
 * Forwards the bind-email result message to the invoke callback as plain text, unchanged,
 * including null.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class BindEmailCallback(private val callback : IInvokeCallback): IAccountModule.IResultCallback {
    override fun onResult(message: String?) {
        callback.callbackPlainText(message)
    }
}
