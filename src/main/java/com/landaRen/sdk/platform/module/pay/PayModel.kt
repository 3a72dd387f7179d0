/*
 * Builds the request bodies for the two payment API calls and returns their Rx Observables from
 * ApiServer at MdkDomain.baseSdkLogin, each wrapped by HttpUtils.compose. Both calls read the
 * current account and the game config from MDKConfig at call time and nest the account uid and
 * token under "who". checkOrder sends its fields flat with no signature. createOrder nests the
 * order fields under "order" and adds a "sign" computed from them with the game's app key.
 */
package com.landaRen.sdk.platform.module.pay

import android.text.TextUtils

import rx.Observable
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.utils.Tools

class PayModel : ApiContract.Pay {
    /**
     * A null orderId is sent as-is under "order_no". The game key, role id and region identify
     * which game order is being checked.
     */
    override fun checkOrder(orderId: String?): Observable<PayCheckOrderEntity> {
        val account = MDKConfig.getInstance().currentAccount
        val who = hashMapOf("account" to account.uid, "token" to account.token)
        val params = hashMapOf(
            "order_no" to orderId,
            "who" to who,
            "game" to MDKConfig.getInstance().gameConfig.gameKey,
            "uid" to MDKConfig.getInstance().gameConfig.roleId,
            "region" to MDKConfig.getInstance().gameConfig.region
        )
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin).checkOrder(
                HttpCompleteUtils.completeNotSign(
                    params.toMutableMap()
                )
            )
        )
    }

    override fun createOrder(
        deviceId: String?,
        country: String?,
        gameOrderId: String?,
        payPlat: String?,
        payType: String?,
        currency: String?,
        amount: Int,
        productId: String?,
        productName: String?,
        productDesc: String?,
        notifyUrl: String?,
        priceTier: String?,
        expend: String?
    ): Observable<CreateOrderEntity> {
        val account = MDKConfig.getInstance().currentAccount
        val who = hashMapOf("account" to account.uid, "token" to account.token)
        // The map allows null values, so null arguments such as country or deviceId are sent as
        // nulls. channel_id is always 1.
        val order = hashMapOf<String, Any?>(
            "account" to account.uid,
            "pay_plat" to payPlat,
            "pay_type" to payType,
            "country" to country,
            "currency" to currency,
            "amount" to amount,
            "game" to MDKConfig.getInstance().gameConfig.gameKey,
            "region" to MDKConfig.getInstance().gameConfig.region,
            "uid" to MDKConfig.getInstance().gameConfig.roleId,
            "goods_title" to productName,
            "goods_extra" to productDesc,
            "goods_id" to productId,
            "client_type" to SDKInfo.getClientType(),
            "device" to deviceId,
            "note" to expend,
            "channel_id" to 1,
            "delivery_url" to notifyUrl
        )
        // price_tier is added only when it is non-null and non-empty, so only then is it sent and
        // covered by the signature.
        if (!TextUtils.isEmpty(priceTier)) {
            order["price_tier"] = priceTier
        }
        val params = hashMapOf<String, Any?>(
            "who" to who,
            "order" to order
        )
        // The signature covers only the order map, not "who", and is computed after price_tier has
        // been added so that it includes that field.
        params["sign"] = Tools.sign(order, MDKConfig.getInstance().gameConfig.appKey)
        return HttpUtils.compose(
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin).createOrder(
                HttpCompleteUtils.completeNotSign(
                    params.toMutableMap()
                )
            )
        )
    }
}
