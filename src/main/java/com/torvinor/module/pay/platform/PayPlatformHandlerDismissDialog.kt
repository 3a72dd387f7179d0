/*
 * Dismisses PayPlatformHandler's create-order progress dialog when it exists and has a window, and
 * logs the dismissal in every case.
 */
package com.torvinor.module.pay.platform

import com.torvinor.framework.utils.ComboLog

public object PayPlatformHandlerDismissDialog : Runnable {
    
    override fun run() {

        if (PayPlatformHandler.createOrderProgressDialog?.window != null) {
            PayPlatformHandler.createOrderProgressDialog?.dismiss()
        }
        ComboLog.w("create order dialog dismiss")
    }
}
