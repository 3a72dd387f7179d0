/*
 * Acts as the order-creation callback for a payment. Once an order exists, it calls
 * AccountModule.pay with the order id, amount, serial and encoded order from creation, plus the
 * product fields held since construction. It then maps the payment result onto the
 * IInvokeCallback. A successful payment is reported to attribution before the caller is told,
 * except on channel 1.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule

/**
 *
 * 支付回调
 *
 */
class PayForInvokeCallback(
    private val gameProductId: String?,
    private val productName: String?,
    private val productDesc: String?,
    private val expend: String?,
    private val currency: String?,
    private val amount: Int?,
    private val callback: IInvokeCallback
) : ComboLoginManager.ICreateOrderIdCallback {

    /**
     * realAmount from order creation is what pay receives; the constructor's amount appears only
     * in the attribution report.
     */
    override fun onSuccess(
        realOrderId: String?,
        realAmount: Int?,
        foreignSerial: String?,
        encodeOrder: String?
    ) {
        AccountModule.pay(
            realAmount,
            gameProductId,
            productName,
            productDesc,
            expend,
            realOrderId,
            currency,
            foreignSerial,
            encodeOrder,
            object : IAccountModule.IPayCallback {
                override fun onSuccess(
                    tag: String,
                    orderId: String?,
                    updateUserData: Map<String, Any>
                ) {
                    // In the report, null ids become empty strings and a null amount becomes the
                    // text "null" through the string template.
                    if (SDKInfo.channelId != 1) {
                        ComboInternal.attributionInternal()?.reportPay(
                            mapOf(
                                "transactionId" to (realOrderId ?: ""),       //transactionId：订单流水id
                                "currencyAmount" to "$amount",              //currencyAmount：支付金额
                                "currencyType" to "CNY",                    //currencyType：货币类型
                                "paymentType" to "unknown",                 //paymentType: 支付方式
                                "productID" to (gameProductId ?: "")        //productID：商品id
                            )
                        )
                    }
                    // Each updateUserData entry becomes one vararg pair, and the tag gains the
                    // order id: tag "ok" with orderId "A1" gives "ok orderId: A1".
                    callback.callbackSuccess(
                        "$tag orderId: $orderId",
                        *updateUserData.map { it.key to it.value }.toTypedArray()
                    )
                }

                override fun onFailure(code: Int, e: Exception) {
                    callback.callback(-107, "mdk pay failed cause: ${e.message}.")
                }

                // An unknown result gets the same -108 code and message as a cancel.
                override fun onUnknown(tag: String?) {
                    callback.callback(-108, "mdk pay cancel: $tag")
                }

                override fun onCancel(tag: String?) {
                    callback.callback(-108, "mdk pay cancel: $tag")
                }

            }
        )
    }

    /**
     * Order creation failed, so pay is never called and the failure's own code is passed through.
     */
    override fun onFailure(code: Int, tag: String) {
        callback.callback(code, "mdk pay onFailure: $tag")
    }

}
