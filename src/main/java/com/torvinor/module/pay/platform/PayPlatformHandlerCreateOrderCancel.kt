/*
 * Handles a cancelled order creation by reporting code -108 and the message to the caller's
 * callback, then calling PayPlatformHandler.clearPreloadWeb.
 */
package com.torvinor.module.pay.platform

import com.landaren.combo.base.IInvokeCallback

public class PayPlatformHandlerCreateOrderCancel(
    val callback: IInvokeCallback
) : Function1<String?, Unit> {
    
    override fun invoke(
        msg: String?
    ) {

        callback.callback(-108, "mdk pay cancel createOrder cancel $msg")
        PayPlatformHandler.clearPreloadWeb()
    }
}
