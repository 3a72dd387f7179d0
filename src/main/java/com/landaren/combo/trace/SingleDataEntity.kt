/*
 * Builds one report record whose time, client, system, device and package values are fixed when it
 * is constructed. It reads from SDKInfo, DeviceUtils, the fingerprint proxy, and the context and
 * date formats shared by KibanaDataReport. toJson turns the record into JSON text and merges in
 * entries supplied by the caller.
 */
package com.landaren.combo.trace

import com.torvinor.support.base.H
import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.trace.KibanaDataReport.Companion.applicationContext
import com.landaren.combo.trace.KibanaDataReport.Companion.mTimestampDataFormat
import com.landaren.combo.trace.KibanaDataReport.Companion.tkTimeDataFormat
import com.landaren.combo.info.SDKInfo
import org.json.JSONObject
import java.util.Date

/**
 * 发送包实体
 */
internal class SingleDataEntity() {

    /**
     * tkTime and tkTimeStamp each call Date() separately, so the two can differ by a few
     * milliseconds.
     */
    @Expose
    @SerializedName("tk_time")
    var tkTime = tkTimeDataFormat.format(Date())

    @Expose
    @SerializedName("tk_timestamp")
    var tkTimeStamp: Long? = Date().time

    /**客户端类型*/
    @Expose
    @SerializedName("client_type")
    var clientType = "${SDKInfo.clientType}"

    /**系统版本*/
    @Expose
    @SerializedName("sys_version")
    var sysVersion = DeviceUtils.getDeviceVersion()

    /**设备id*/
    @Expose
    @SerializedName("device_id")
    val deviceId = SDKInfo.deviceId()

    /**
     * Falls back to an empty string when getInstance() yields null.
     */
    @Expose
    @SerializedName("device_fp")
    val deviceFp = DeviceFPProxy.getInstance()?.getDeviceFp() ?: ""

    /**设备型号*/
    @Expose
    @SerializedName("device_model")
    val deviceModel: String = DeviceUtils.getDeviceModel()

    /**设备名称*/
    @Expose
    @SerializedName("device_name")
    val deviceName = DeviceUtils.getUserName(applicationContext)

    /**app包名*/
    @Expose
    @SerializedName("bundle_id")
    val bundleId = getPackageName()

    /**sdk环境*/
    @Expose
    @SerializedName("sdk_env")
    val sdkEnv = H.env.toInt()

    @Expose
    @SerializedName("@timestamp")
    val timestamp = mTimestampDataFormat.format(Date())

    private fun getPackageName(): String {
        return applicationContext.applicationInfo.packageName
    }

    fun toJson(data: Map<String, Any?>?): String? {
        // Starts from the Gson form of this record's fields.
        val json = JSONObject(GsonUtils.toString(this))
        if (data != null) {
            for ((key, value) in data) {
                // putOpt replaces a field of the same name, so caller data wins; a null key or
                // value is skipped.
                json.putOpt(key, value)
            }
        }
        return json.toString()
    }
}
