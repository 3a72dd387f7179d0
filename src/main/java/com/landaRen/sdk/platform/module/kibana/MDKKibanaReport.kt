/*
 * Builds report payloads for the pay module and for general module alarms, then hands them to
 * KibanaDataReport. payModuleKibanaReport turns the caller's parameters into a JSON string and
 * adds account and role details, read from MDKAccountManager and MDKConfig at the moment of the
 * call, before calling report. report merges the caller's map over the module, function and login
 * lifecycle id, then calls alarm. Each method first checks the shared m__m dispatcher under its
 * own index, 0 or 1. The object keeps no other state.
 */
package com.landaRen.sdk.platform.module.kibana

import com.torvinor.framework.trace.LifecycleIdHelper
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object MDKKibanaReport {

    /**
     * 热修复分发器，不为空且命中时方法交由其处理
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * These values are passed as eventName; only PAY_FINAL_CALLBACK changes the payload's shape,
     * by adding tk_code.
     */
    const val PAY_CHECK_BEFORE_START = "pay_check_before_start"
    const val PAY_LIMIT_NOTICE = "pay_limit_notice"
    const val PAY_SHOW_UI = "pay_show_ui"
    const val PAY_CREATE_ORDER = "pay_create_order"
    const val PAY_THIRD_ALI = "pay_third_ali"
    const val PAY_THIRD_WECHAT = "pay_third_wechat"
    const val PAY_FINAL_CALLBACK = "pay_final_callback"
    const val PAY_PLATFORM_LOG = "pay_platform_log"


    /**
     * Pay模块上报
     * @param eventName 事件名
     * @param map 自定义参数
     * @param tkCode 可缺省，默认-1，tk的错误码，仅在 eventName == PAY_FINAL_CALLBACK 时上报
     * @param payPlatformLog 可缺省，默认false，标记该上报是否为支付后台log
     */
    fun payModuleKibanaReport(eventName: String, map: Map<String, Any?>?, tkCode: Int = -1, payPlatformLog: Boolean = false) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(eventName, map, tkCode, payPlatformLog))
                return
            }
        }
        val data = HashMap<String, Any?>()
        data["module"] = "pay"
        data["event_name"] = eventName

        val msgJson = JSONObject()
        map?.run {
            // Every value is turned into a string through the template, so {"amount": 6, "tip":
            // null} is stored as {"amount":"6","tip":"null"}.
            forEach { (key, value) ->
                msgJson.put(key, "$value")
            }
        }

        data["msg"] = msgJson.toString()
        // When PAY_FINAL_CALLBACK is reported without a tkCode argument, tk_code is still sent,
        // with the default -1.
        if (eventName == PAY_FINAL_CALLBACK) {
            data["tk_code"] = tkCode
        }
        if (payPlatformLog) {
            data["pay_platform_log"] = true
        }

        val accountJson = JSONObject()
        // A missing account or game config gives empty strings rather than leaving the keys out.
        // getCurrentAccount is called separately for each field.
        accountJson.put("account_id", MDKAccountManager.getCurrentAccount()?.uid ?: "")
        accountJson.put("account_type", MDKAccountManager.getCurrentAccount()?.type ?: "")
        accountJson.put("account_name", MDKAccountManager.getCurrentAccount()?.name ?: "")
        accountJson.put("role_id", MDKConfig.getInstance().getGameConfig()?.roleId ?: "")
        accountJson.put("role_server", MDKConfig.getInstance().getGameConfig()?.region ?: "")
        // account_info is stored as a JSON string, not as a nested map, just as msg is.
        data["account_info"] = accountJson.toString()

        KibanaDataReport.getInstance().report(data)
    }


    /**
     * 投递到kibana上报接口
     * @param module 模块名
     * @param function 方法名
     * @param eventType 可缺省，默认0
     * @param tkMessage 可缺省，默认空字符串
     * @param map 其他辅助信息，合并到上报参数中
     */
    fun report(module: String, function: String, eventType: Int = 0, tkMessage: String? = "", map: Map<String, Any?>? = null) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(module, function, eventType, tkMessage, map))
                return
            }
        }
        val params = HashMap<String, Any?>()
        params["module"] = module
        params["function"] = function
        params["login_trace_id"] = LifecycleIdHelper.loginLifecycleId
        // The map is added after the fixed keys, so a map entry named module, function or
        // login_trace_id replaces that value.
        if (map != null && !map.isEmpty()) {
            params.putAll(map)
        }
        // A null tkMessage is sent as an empty string.
        KibanaDataReport.getInstance().alarm(eventType, tkMessage ?: "", params)
    }

}
