/*
 * Keeps payment cashier state in one singleton: settings from setConfig, the current pay session
 * from setCurrentPayInfo, and the callback passed to openCashier. openCashier stores that
 * callback, serializes the order to JSON and starts ActivityCashierContainer with the token,
 * lifecycle id and order as extras. The final result comes back through callBackResultFailed or
 * callBackResultSuccess. Each of these notifies the stored callback and then reports the outcome
 * to EventTrack and KibanaTrack. The caller is only notified if openCashier ran earlier.
 */
package com.landaren.sdk.payplatform.cashier

import android.app.Activity
import android.content.Intent

import com.landaren.sdk.payplatform.caller.LasionCallBack
import com.landaren.sdk.payplatform.caller.LasionErrorCode
import com.landaren.sdk.payplatform.caller.LasionOrderInfo
import com.landaren.sdk.payplatform.cashier.preload.PreloadConfig
import com.landaren.sdk.payplatform.cashier.view.ActivityCashierContainer
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.LasionLog

import org.json.JSONObject

/**
 * 支付SDK配置
 */
object CashierConfig {

    var cashierModelId = ""
        private set

    var currentJWTToken = ""
        private set

    var currentLifeCycle = ""
        private set

    var currentH5CashierURL = ""
        private set

    var currentOrderInfo: LasionOrderInfo? = null
        private set

    /**
     * This default of 3 is also what setConfig stores when it receives a limit of zero or below.
     */
    var h5CashierLoadingLimit = 3
        private set

    var cashierLang = "zh-cn"
        private set

    var fontPath = ""
        private set

    var foldCashierABResult = true
        private set

    /**
     * 下次开启收银台是否使用新建DialogFragment展示，适用于非主界面开关收银台
     */
    var finalNativeCashier: Boolean? = false
        private set

    /**
     * 用户营销AB测试是否关闭，默认值为false，使用用户营销能力
     */
    var disableUserMarketingABResult = false
        private set

    /**
     * 是否阻止重新展示H5收银台，即流程内出现原生收银台会重新展示原生收银台，否则会重新展示H5收银台
     */
    var blockH5Cashier = false
        private set

    /**
     * Replaced on each openCashier call, so the result methods notify whichever callback was
     * stored last.
     */
    private var lastPayCallBack:  LasionCallBack? = null

    fun setConfig(
        cashierModelId: String,
        blockH5Cashier: Boolean,
        loadingLimit: Int,
        currentLang: String,
        foldCashierABResult: Boolean = true,
        disableUserMarketingABResult: Boolean = false,
        webPreloadABResult: Boolean = false
    ) {
        LasionLog.i("setConfig $cashierModelId| $blockH5Cashier | $loadingLimit| $currentLang")
        this.cashierModelId = cashierModelId
        this.blockH5Cashier = blockH5Cashier
        // Non-positive limits fall back to 3: for example, 0 or -1 gives 3, while 5 stays 5.
        this.h5CashierLoadingLimit = if (loadingLimit <= 0) 3 else loadingLimit
        this.cashierLang = currentLang
        this.foldCashierABResult = foldCashierABResult
        this.disableUserMarketingABResult = disableUserMarketingABResult
        // The web preload flag is written to PreloadConfig, not to a field of this object.
        PreloadConfig.webPreloadABResult = webPreloadABResult
    }

    /**
     * 支付流程结果回调
     */
    fun callBackResultFailed(code: Int, msg: String) {
        // If no callback is stored because openCashier has not run, the caller gets nothing, but
        // the event and Kibana reports below still run.
        lastPayCallBack?.onFailed(code, msg)
        // 支付方式为空时上报 -107，其余失败上报 -108
        val resultCode = if (code == LasionErrorCode.ERROR_H5_INVALID_PAY_PLATS
            || code == LasionErrorCode.ERROR_NATIVE_GET_PAY_LIST_EMPTY
        ) {
            -107
        } else {
            -108
        }
        // Example: code 5200 or 7000 reports -107, and any other code, such as 6100, reports -108.
        EventTrack.reportCheckOrderFail(resultCode, msg)

        // The Kibana record keeps the original SDK code and message, not the -107 or -108 value.
        KibanaTrack.kibanaRecord(
            linkedMapOf<String, Any>(
                //支付阶段
                "pay_platform_stage" to "final_pay_result",
                //字段参数
                "stage_param" to JSONObject().apply {
                    put("msg", "final pay failed")
                    put("code", code)
                    put("error_msg", msg)
                }.toString()
            )
        )
    }

    fun callBackResultSuccess() {
        lastPayCallBack?.onSuccess()
        EventTrack.reportFinalPaySuccess()
        // Both result methods log under the same stage name and differ only in the message.
        KibanaTrack.kibanaRecord(
            linkedMapOf<String, Any>(
                //支付阶段
                "pay_platform_stage" to "final_pay_result",
                //字段参数
                "stage_param" to JSONObject().apply {
                    put("msg", "final pay success")
                }.toString()
            )
        )
    }

    fun openCashier(
        activity: Activity,
        jwtToken: String,
        payLifeCycleId: String,
        lasionOrderInfo: LasionOrderInfo,
        payCallBack: LasionCallBack
    ) {
        LasionLog.i("openCashier:\n|$payLifeCycleId\n|$lasionOrderInfo")
        this.lastPayCallBack = payCallBack
        // The order is passed as a JSON string from GsonUtils, so the receiving activity gets text
        // rather than the object.
        Intent(activity, ActivityCashierContainer::class.java).apply {
            putExtra("jwtToken", jwtToken)
            putExtra("cashierLifeCycle", payLifeCycleId)
            putExtra("orderInfo", GsonUtils.toString(lasionOrderInfo))
            activity.startActivity(this)
            // Called right after startActivity with 0 and 0, so the container opens with no
            // transition animation.
            activity.overridePendingTransition(0, 0)
        }
    }

    fun setCurrentPayInfo(
        jwtToken: String?,
        lifeCycleId: String?,
        h5CashierURL: String?,
        orderInfo: LasionOrderInfo?
    ) {
        // Null inputs become empty strings; only the order info stays nullable.
        currentJWTToken = jwtToken ?: ""
        currentLifeCycle = lifeCycleId ?: ""
        currentH5CashierURL = h5CashierURL ?: ""
        currentOrderInfo = orderInfo
    }

    fun setFinalNativeCashier(finalNativeCashier: Boolean?) {
        // Null is accepted and stored as is, separate from false.
        this.finalNativeCashier = finalNativeCashier
    }

    /**
     * @param fontPath 遵循规范：assets下绝对路径，assets/font/xxx
     */
    fun setFontPath(fontPath: String) {
        // Stored as given, with no check that the file exists.
        this.fontPath = fontPath
    }
}
