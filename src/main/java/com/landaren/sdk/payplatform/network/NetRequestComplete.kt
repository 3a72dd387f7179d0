/*
 * Builds the shared parts of SDK requests: completeBody turns a parameter map into a JSON request
 * body, and completeHeader builds the X-Rpc headers from CashierConfig, CallerInfo,
 * RemoteTradeType and DeviceParams. Both read global state at call time, so they reflect whatever
 * cashier and device values are set when a request is made.
 */
package com.landaren.sdk.payplatform.network

import com.google.gson.Gson
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.constant.RemoteTradeType
import com.landaren.sdk.payplatform.utils.DeviceParams
import com.landaren.sdk.payplatform.utils.LasionLog
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 将请求需要的参数进行统一处理
 */

internal object NetRequestComplete {
    fun completeBody(params: Map<String, Any?>): RequestBody {
        LasionLog.d("completeBody $params")
        // If Gson throws, json keeps its initial value and the body is still sent with the JSON
        // media type, so serialization errors show only in the log.
        var json: String = ""
        try {
            json = Gson().toJson(params)
        } catch (e: Exception) {
            e.printStackTrace()
            LasionLog.w(e.message ?: "")
        }

        return json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    fun completeHeader(): MutableMap<String, String> {
        LasionLog.d("completeHeader")
        // LinkedHashMap keeps the headers in insertion order.
        val headers: MutableMap<String, String> = LinkedHashMap()
        // Values that may hold non-ASCII text are URL-encoded as UTF-8, for example a space
        // becomes +, because HTTP header values must be ASCII; deviceFp and the client type are
        // put in as they are.
        val cashierId = URLEncoder.encode(CashierConfig.cashierModelId,"UTF-8")


        headers["X-Rpc-Cashier_ID"] = cashierId                                               // 收银台id
        headers["X-Rpc-Client_Type"] = CallerInfo.gameClientType.toString()                   // 游戏id
        headers["X-Rpc-Trade_Type"] = RemoteTradeType.ANDROID.value                          // 交易方式
        val deviceId = URLEncoder.encode(DeviceParams.deviceId,"UTF-8")
        headers["X-Rpc-Device_ID"] = deviceId                                                 // device ID
        headers["X-Rpc-Device_Fp"] = DeviceParams.deviceFp                                    // 设备指纹device fp
        val deviceName = URLEncoder.encode(DeviceParams.deviceName,"UTF-8")
        headers["X-Rpc-Device_Name"] = deviceName                                             // 设备名称
        val deviceModel =  URLEncoder.encode(DeviceParams.deviceProduct,"UTF-8")
        headers["X-Rpc-Device_Model"] = deviceModel                                           // 设备型号
        val sysInfo = URLEncoder.encode(DeviceParams.androidVersionName,"UTF-8")
        headers["X-rpc-Sys_Info"] = sysInfo                                                   // 操作系统信息（Android:安卓版本）
        val sysVersion = URLEncoder.encode(DeviceParams.apiLevel,"UTF-8")
        headers["X-rpc-Sys_Version"] = sysVersion                                             // 操作系统版本
        headers["X-Rpc-Sdk_Version"] = "2.0.0"                                                // SDK版本
        headers["x-rpc-language"] = "zh-cn"                                                                      // 语言参数
        return headers
    }
}
