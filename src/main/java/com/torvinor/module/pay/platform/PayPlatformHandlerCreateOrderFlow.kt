/*
 * Runs once an order has been created. It hands a ready font path to Lasion, reports the order to
 * attribution, then starts payment through PayPlatformHandler.realPay. The three lambdas passed to
 * realPay decide what the caller's IInvokeCallback receives. On success it reports the payment and
 * returns the order number plus the updateUserData entries; on failure it returns -107, and on
 * cancel it returns -108. The order entity may be null; then the order number fields become empty
 * strings and its amount becomes the text "null".
 */
package com.torvinor.module.pay.platform

import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.sdk.payplatform.Lasion

public class PayPlatformHandlerCreateOrderFlow(
    val gameProductId: String?,
    val productName: String?,
    val priceTier: String?,
    val amount: Int?,
    val callback: IInvokeCallback
) : Function1<CreateOrderV2Entity?, Unit> {
    
    override fun invoke(
        orderInfoEntry: CreateOrderV2Entity?
    ) {

        // setFontPath is only called when getFontEntirePathOnlyReady returns a path; otherwise it
        // is skipped.
        val fontPath = ComboFontManager.getFontEntirePathOnlyReady(context = ComboApplication.getContext())
        if (fontPath != null) {
            Lasion.setFontPath(fontPath)
        }
        // The order report takes currencyAmount from orderInfoEntry, while the payment report
        // below uses the amount passed in, so the two values can differ.
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf(
                Pair<String, String>("aid", SDKData.instance.userData?.openId ?: ""),
                Pair<String, String>("uid", SDKData.instance.gameData.roleId),
                Pair<String, String>("currencyAmount", orderInfoEntry?.amount.toString()),
                Pair<String, String>("currencyType", "CNY"),
                Pair<String, String>("productID", gameProductId ?: ""),
                Pair<String, String>("transactionId", orderInfoEntry?.orderNo ?: ""),
            )
        )
        PayPlatformHandler.realPay(
            productDes = productName,
            role = priceTier,
            cOrderBO = orderInfoEntry,
            paySuccess = {
                val userDataPairs = PayPlatformHandler.updateUserData.map {
                    // Each updateUserData entry becomes a key/value pair, and the pairs are spread
                    // as varargs into callbackSuccess.
                    Pair<String, String?>(
                        first = it.key, second = it.value,
                    )
                }.toTypedArray()
                ComboInternal.attributionInternal()?.reportPay(
                    mapOf(
                        Pair<String, String>("transactionId", orderInfoEntry?.orderNo ?: ""),
                        Pair<String, String>("currencyAmount", amount.toString()),
                        Pair<String, String>("currencyType", "CNY"),
                        Pair<String, String>("paymentType", "payment-cn"),
                        Pair<String, String>("productID", gameProductId ?: ""),
                    )
                )
                callback.callbackSuccess("miHoYo sdk pay success." + "orderId: " + orderInfoEntry?.orderNo, *userDataPairs)
            },
            payFailed = { code, msg ->
                callback.callback(
                    -107, "mdk pay failed" + " cause:" + "code is " + code + ",msg is " + msg
                )
            },
            payCancel = { code, msg ->
                callback.callback(
                    -108, "mdk pay cancel," + "code is " + code + ",msg is " + msg
                )
            },
        )
    }
}
