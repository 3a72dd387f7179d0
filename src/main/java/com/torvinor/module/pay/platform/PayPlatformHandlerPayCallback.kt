/*
 * Adapts Lasion's payment callback to three lambdas: onSuccess calls paySuccess, and onFailed logs
 * the result, then routes by code.
 */
package com.torvinor.module.pay.platform

import com.torvinor.framework.utils.ComboLog
import com.landaren.sdk.payplatform.caller.LasionCallBack

public class PayPlatformHandlerPayCallback(
    val paySuccess: () -> Unit,
    val payFailed: (Int, String) -> Unit,
    val payCancel: (Int, String) -> Unit
) : LasionCallBack {
    
    override fun onSuccess() {

        paySuccess.invoke()
    }

    override fun onFailed(code: Int, msg: String) {

        ComboLog.w("pay platform pay failed $code | $msg")
        // Only codes 5200 and 7000 go to payFailed; any other code, including unknown ones, goes
        // to payCancel.
        if (code == 5200 || code == 7000) {
            payFailed.invoke(code, msg)
        } else {
            payCancel.invoke(code, msg)

        }
    }
}
