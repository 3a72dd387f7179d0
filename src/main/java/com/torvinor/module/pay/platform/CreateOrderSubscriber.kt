/*
 * Handles the result of a create-order request. Each outcome is logged, reported to tracking and
 * Kibana, and then passed to exactly one of three callbacks from the constructor. On success, the
 * entity goes through PayPlatformHandler.executePayLimit, which picks between the success path and
 * the cancel path. On error, the failure callback gets either the API code or -999, and for some
 * API errors the user is shown a dialog first.
 */
package com.torvinor.module.pay.platform

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.support.http.APIException

/**
 * The three lambdas are the only way results leave this class: success gets the raw entity, cancel
 * gets a message, and failure gets a code and an optional description.
 */
internal class CreateOrderSubscriber(private val createOrderSuccess: (CreateOrderV2Entity?) -> Unit,
                                     private val createOrderCancel: (String) -> Unit,
                                     private val createOrderFailed: (Int, String?) -> Unit) : SimpleSubscriber<CreateOrderV2Entity>() {
    override fun onError(e: Throwable?) {
        ComboLog.d("startCreateOrderRequest onError $e")
        // "null" is reported when the error carries no API code
        val eCode = (e as? APIException)?.code
        PayPlatformTracker.reportEvent("create_channel_fail", eCode.toString())
        MDKKibanaReport.payModuleKibanaReport("pay_create_order", mutableMapOf("msg" to "create order failed", "error_msg" to e.toString()), immediately = true)
        // The progress dialog is dismissed only while its window is still attached, so dismiss is
        // skipped on a dialog that has no window.
        PayPlatformHandler.createOrderProgressDialog?.takeIf { it.window != null }?.dismiss()
        // AI or pay-risk API errors show the server description in an alert and report the API
        // code, and they return early so super.onError never runs for them.
        if (e is APIException && (e.isAi || e.isPayRisk)) {
            CommonUIManager.showDefaultAlert(e.describe, MDKTools.getString("tips_ok"))
            createOrderFailed(e.getCode(), e.describe)
            return
        }
        if (e is APIException && e.isTokenInvalidWhenPay) {
            // The failure callback here is deferred into TokenInvalidAction's completion lambda,
            // so it fires only when that action invokes it.
            TokenInvalidAction.invoke(ComboApplication.getCurrentActivity(), e.describe) {
                createOrderFailed(e.getCode(), e.describe)
            }
            return
        }
        // Any other error goes to the base subscriber's handling first and is then reported with
        // the fixed code -999; e.message may be null.
        super.onError(e)
        createOrderFailed(-999, e?.message)
    }

    override fun call(entity: CreateOrderV2Entity?) {
        ComboLog.d("startCreateOrderRequest call $entity")
        MDKKibanaReport.payModuleKibanaReport("pay_create_order", mutableMapOf("msg" to "create order success", "response" to entity.toString()), immediately = true)
        // The first lambda records success with the order number and forwards the entity; the
        // trailing lambda is the cancel path taken when the pay-limit step declines.
        PayPlatformHandler.executePayLimit(entity, {
            PayPlatformTracker.reportEvent("create_channel_success", orderNo = entity?.orderNo)
            createOrderSuccess(entity)
        }) {
            createOrderCancel("消费提醒,用户取消支付")
        }
    }

}
