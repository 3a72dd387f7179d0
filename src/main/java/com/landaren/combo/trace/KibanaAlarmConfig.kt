/*
 * Decides whether a network request should be reported, using the network_report_config entry of
 * the prod config. A report needs the entry to be present, a non-empty url and enable set to 1. A
 * url containing any listed path keyword, or a status code in the listed codes, is excluded.
 */
package com.landaren.combo.trace

import android.text.TextUtils

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.utils.JSONHelper

import org.json.JSONObject

//网络请求上报
object KibanaAlarmConfig {

    /**
     * 依照Prod的报警配置判断是否需要上报
     * @param httpCode 请求的状态码
     * @param url 请求的url
     */
    fun needReport(httpCode: Int?, url: String?): Boolean {
        val config = ConfigCenter.prodConfig()
        if (!config.config.containsKey("network_report_config")) {
            return false
        }
        if (TextUtils.isEmpty(url)) {
            return false
        }
        return try {
            val networkConfig = JSONObject(JSONHelper.toJSONString(ConfigCenter.prodConfig().config["network_report_config"] ?: ""))
            if (networkConfig.optInt("enable", -1) != 1) {
                return false
            }
            val pathKeyWords = GsonUtils.toList(networkConfig.optString("url_paths"), String::class.java)
            // For example, if url_paths holds "/log", a url ending in /log/upload is never
            // reported.
            pathKeyWords.forEach {
                if (url?.contains(it) == true) {
                    return false
                }
            }
            val listCodes = GsonUtils.toList(networkConfig.optString("status_codes"), Integer.TYPE)
            return !listCodes.contains(httpCode)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
