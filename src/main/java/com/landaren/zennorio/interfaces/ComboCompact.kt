/*
 * Declares the payment operations a backend must offer, from mapping a platform number to a string
 * to starting payments, fetching product lists and retrying orders. Payment results come back
 * through SdkPayCallback and product lists through CloudProductListCallback rather than return
 * values.
 */
package com.landaren.zennorio.interfaces

import android.app.Activity
import androidx.annotation.Keep
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItem

@Keep
interface ComboCompact {

    fun payPlat(payPlat: Int): String

    fun payWithPlat(
            activity: Activity,
            plat: Int,
            orderId: String,
            isSandBox: Boolean,
            callback: SdkPayCallback
    )

    fun initPayAfterRealInit()

    fun getProductList(
            productIdList: List<GoodItem>,
            platform: Int,
            cloudProductListCallback: CloudProductListCallback
    )

    fun retryOrder()

    /**
     * The product, order, column code and trace id identify the purchase, and the outcome is
     * reported to sdkPayCallback.
     */
    fun pay(
            typeForm: Int,
            productId: String,
            orderId: String,
            columnCode: String,
            traceId: String,
            mergeMayIo: String,
            sdkPayCallback: SdkPayCallback
    )

    fun updateActivity(activity: Activity)
}
