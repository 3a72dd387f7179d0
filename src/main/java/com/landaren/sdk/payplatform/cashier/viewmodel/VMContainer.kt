/*
 * Holds the cashier screen's shared LiveData signals and prepares the H5 cashier page from the
 * launching Intent. parseCurrentParam reads the token, order JSON and lifecycle id from the
 * extras, builds the full H5 URL through completeH5Url, stores the results in CashierConfig and
 * records a receive-pay event. needShowH5 reads only CashierConfig, so its answer depends on the
 * blocking flag and current URL held there rather than on this object's fields. The LiveData
 * fields carry no logic of their own here.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.caller.LasionOrderInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.constant.H5UrlQueryOrderInfo
import com.landaren.sdk.payplatform.constant.H5UrlQuerySySInfo
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.DeviceParams
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import java.net.URLEncoder
import java.util.UUID
import org.json.JSONObject

class VMContainer : ViewModel() {

    val userH5Cashier = MutableLiveData<Boolean>()

    val showLoading = MutableLiveData<Boolean>()


    // 用于通知展示支付成功的Fragment
    val paySuccessFragment = MutableLiveData<Boolean>()

    //用于close当前Activity
    val closeActivity = MutableLiveData<Boolean>()

    /**
     * Carries a function value, so an observer receives a callback to run rather than data.
     */
    val payResultFunc = MutableLiveData<() -> Unit>()


    /*
    <scheme>://<host>/path?{queryParameters}
    jwt=<jwt>
    wechat_app_id=<wechat_app_id>
    lifecycle_id=<lifecycle_id>
    alipay_available=true/false
    wechat_available=true/false
    lang=<lang>
    cashier_id=<cashier_id>
    game_biz=<game_biz>
    order_info=<urlencode(jsonstring(订单信息))>
    sys_info=<urlencode(jsonstring(系统信息))>
    fold_other=<WeChat AB 实验结果>
    disable_market=<Marketing AB 实验结果>
    */
    private fun completeH5Url(
        jwtToken: String?,
        cashierLifeCycleId: String?,
        h5CashierURL: String,
        orderData: H5UrlQueryOrderInfo
    ): String {

        val sysinfoJsonStr = GsonUtils.toString(H5UrlQuerySySInfo())

        val orderDataStr = GsonUtils.toString(orderData)


        // Only order_info and sys_info are percent-encoded because they are JSON with braces,
        // quotes and commas; every other value is appended as its raw string form, so a null jwt
        // or lifecycle id appears as the text null.
        val encodeOrderInfoStr =
            URLEncoder.encode(orderDataStr, "utf-8")
        // A null serialization falls back to an empty sys_info value.
        val encodeSysInfoStr =
            URLEncoder.encode(sysinfoJsonStr ?: "", "utf-8")

        val builder = StringBuilder(h5CashierURL)

        // A question mark is always added, so h5CashierURL is expected to carry no query string of
        // its own.
        builder.append("?")

        builder.append("jwt").append("=").append(jwtToken)
        builder.append("&")

        builder.append("wechat_app_id").append("=").append(
            LasionConfig.weChatAppId
        )
        builder.append("&")

        builder.append("lifecycle_id").append("=").append(cashierLifeCycleId)
        builder.append("&")

        // Booleans are appended as the text true or false.
        builder.append("alipay_available").append("=")
            .append(InstallStateUtils.aliPayInstalled())
        builder.append("&")

        builder.append("wechat_available").append("=").append(
            InstallStateUtils.weChatInstalled()
        )
        builder.append("&")

        builder.append("lang").append("=").append(CashierConfig.cashierLang)
        builder.append("&")

        builder.append("cashier_id").append("=").append(CashierConfig.cashierModelId)
        builder.append("&")

        builder.append("game_biz").append("=").append(LasionConfig.gameBiz)
        builder.append("&")

        builder.append("order_info").append("=").append(encodeOrderInfoStr)
        builder.append("&")

        builder.append("sys_info").append("=").append(encodeSysInfoStr)
        builder.append("&")

        builder.append("fold_other").append("=").append(CashierConfig.foldCashierABResult)
        builder.append("&")

        // The last of the twelve key=value pairs has no trailing ampersand, giving a URL such as
        // base?jwt=abc&wechat_app_id=...&disable_market=x.
        builder.append("disable_market").append("=").append(CashierConfig.disableUserMarketingABResult)

        LasionLog.v("completeH5Url finished $builder")
        return builder.toString()

    }

    /**
     * Returns true only when the H5 cashier is not blocked and a non-empty URL is stored; for
     * example, blockH5Cashier false with an empty URL gives false.
     */
    fun needShowH5(): Boolean {

        LasionLog.i(
            "needShowH5 ${!CashierConfig.blockH5Cashier}" +
                    "  | ${CashierConfig.currentH5CashierURL.isNotEmpty()}"
        )

        return !CashierConfig.blockH5Cashier
                && CashierConfig.currentH5CashierURL.isNotEmpty()

    }

    /**
     * Only logs; nothing is released here.
     */
    override fun onCleared() {
        super.onCleared()
        LasionLog.d("onCleared")

    }

    /**
     * The extras jwtToken, orderInfo and cashierLifeCycle are read by these keys and any of them
     * may be absent.
     */
    fun parseCurrentParam(intent: Intent) {
        LasionLog.v("parseCurrentParam ${intent.extras}")
        val jwt = intent.getStringExtra("jwtToken")
        // The environment's h5Url is used as a format pattern filled with gameBiz, giving the base
        // that completeH5Url appends the query to.
        val h5CashierURL = String.format(
            LasionConfig.currentNativeInnerEnv.h5Url,
            LasionConfig.gameBiz
        )
        val orderInfoJson = intent.getStringExtra("orderInfo")
        // orderInfoData is nullable, and each order field below falls back to a default when it or
        // the field is null.
        val orderInfoData = GsonUtils.toBean(orderInfoJson, LasionOrderInfo::class.java)
        var cashierLifeCycle = intent.getStringExtra("cashierLifeCycle")
        // An absent or empty lifecycle id is replaced by the device id, an underscore and a random
        // UUID, so the request still carries an id.
        if (cashierLifeCycle.isNullOrEmpty()) {
            cashierLifeCycle = "${DeviceParams.deviceId}_${UUID.randomUUID()}"
        }

        // Account and role come from CallerInfo instead of the order JSON; a missing amount
        // becomes 0 and a missing count becomes 1.
        val h5Url = completeH5Url(
            jwt, cashierLifeCycle, h5CashierURL,
            H5UrlQueryOrderInfo(
                orderId = orderInfoData?.orderId ?: "",
                productName = orderInfoData?.productName ?: "",
                productAmount = orderInfoData?.productAmount ?: 0,
                productId = orderInfoData?.productId ?: "",
                accountId = CallerInfo.accountId,
                roleId = CallerInfo.roleId,
                productCount = orderInfoData?.productCount ?: 1,
                priceTier = orderInfoData?.priceTier ?: ""
            )
        )


        // Stores the raw jwt, the lifecycle id, the finished URL and the parsed order in
        // CashierConfig, the shared state needShowH5 reads.
        CashierConfig.setCurrentPayInfo(jwt, cashierLifeCycle, h5Url, orderInfoData)
        // 运营数据上报
        EventTrack.reportReceivePayRequest()
        // The Kibana record pairs a stage marker with a JSON string holding the H5 blocking flag
        // and the built URL.
        val record = mutableMapOf<String, Any>()
        record.put("pay_platform_stage", "receive_pay")
        val jsonObject = JSONObject().also {
            it.put("pay_platform_block_h5_cashier", CashierConfig.blockH5Cashier)
            it.put("pay_platform_h5_cashier_url", h5Url)
        }
        record.put("stage_param", jsonObject.toString())
        KibanaTrack.kibanaRecord(record)
    }
}
