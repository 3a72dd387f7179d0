/*
 * Handles a failed order creation by reporting code -107, the message and the failing code to the
 * caller's callback, then calling PayPlatformHandler.clearPreloadWeb.
 */
package com.torvinor.module.pay.platform

import com.landaren.combo.base.IInvokeCallback

public class PayPlatformHandlerCreateOrderFailed(
    val callback: IInvokeCallback
) : Function2<Int, String?, Unit> {
    
    override fun invoke(
        code: Int,
        msg: String?
    ) {

        callback.callback(-107, "mdk pay failed cause: createOrder failed $msg | $code")
        PayPlatformHandler.clearPreloadWeb()
    }
}
