/*
 * Wraps one payment request as a no-argument function. When invoked, it first requires the
 * real-name check to pass, then validates the parameters, and only then starts order creation
 * through PayPlatformHandler.
 */
package com.torvinor.module.pay.platform

import android.text.TextUtils
import com.landaren.combo.base.IInvokeCallback

internal class StartPayFlowAction(
        private val callback: IInvokeCallback,
        private val productName: String?,
        private val amount: Int?,
        private val gameProductId: String?,
        private val currency: String?,
        private val productDesc: String?,
        private val expend: String?,
        private val notifyUrl: String?,
        private val priceTier: String?) : () -> Unit {
    override fun invoke() {
        PayPlatformHandler.checkRealName(callback) {
            // Only productName goes to the check. A non-empty result names the empty parameters,
            // which aborts the flow with -107 and clears the preloaded web content before
            // returning.
            var emptyParams = PayPlatformHandler.checkPayParams(productName)
            if (!TextUtils.isEmpty(emptyParams)) {
                callback.callback(-107, "mdk pay failed cause: 支付参数为空，请检查，空参数名为：$emptyParams")
                PayPlatformHandler.clearPreloadWeb()
                return@checkRealName
            }
            PayPlatformHandler.startCreateOrderFlow(amount, gameProductId, currency, productName, productDesc, expend, notifyUrl, priceTier, callback)
        }
    }
}
