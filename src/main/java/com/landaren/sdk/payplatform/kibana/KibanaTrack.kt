/*
 * Passes the SDK's tracking records to the host app: kibanaRecord adds the current lifecycle id,
 * cashier model id, caller order id and selected pay type and platform, then hands the map to the
 * callback from comboKibanaRecord. The interceptor from setNetInterceptor is read by NetRequest
 * when it first builds its clients, so it must be set before then.
 */
package com.landaren.sdk.payplatform.kibana

import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.report.EventTrack
import okhttp3.Interceptor

object KibanaTrack {
    var netReportInterceptor: Interceptor? = null
        private set
    private var comboFunc: ((Map<String, Any?>) -> Unit)? = null

    /**
     * 埋点的回调，sdk 会通过这个接口透传在埋点上
     */
    internal fun kibanaRecord(record: MutableMap<String, out Any?>?) {
        @Suppress("UNCHECKED_CAST")
        val data = record as? MutableMap<String, Any?> ?: return

        data["pay_platform_lifecycle_id"] = CashierConfig.currentLifeCycle
        data["pay_platform_cashier_model_id"] = CashierConfig.cashierModelId
        data.put(
            "pay_platform_caller_order_id",
            CashierConfig.currentOrderInfo?.orderId ?: ""
        )

        with(EventTrack) {
            data.put("pay_platform_select_pay_type", currentSelectPayType)
            data.put("pay_platform_select_pay_plat", currentSelectPayPlat)
        }

        // With no callback registered, the enriched record is dropped.
        comboFunc?.invoke(data)
    }

    /**
     * 业务方调用，配置回调，获取当前的参数，用于拼装到自身需要的埋点结构中
     */
    fun comboKibanaRecord(
        callerComboToRecord: (
            Map<String, Any?>
        ) -> Unit
    ) {
        comboFunc = callerComboToRecord
    }

    fun setNetInterceptor(callerNetReportInterceptor: Interceptor) {
        this.netReportInterceptor = callerNetReportInterceptor
    }
}
