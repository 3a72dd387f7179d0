/*
 * Snapshots common device and SDK fields when an instance is constructed, serializes them with
 * Gson, then merges caller-supplied extra fields into the same JSON object.
 */
package com.torvinor.support.base

import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import java.util.Date
import org.json.JSONObject

internal class SingleDataEntity {
    /**
     * The time fields are formatted once, at construction, so an entity reused later keeps its
     * original timestamps.
     */
    @Expose
    @SerializedName("record_log_time")
    var time: String? = mRecordLogTimeDataFormat.format(Date())

    @Expose
    @SerializedName("client_type")
    var clientType: String = SDKInfo.getClientType().toString()

    @Expose
    @SerializedName("sys_version")
    var sysVersion: String = DeviceUtils.deviceVersion

    @Expose
    @SerializedName("device_id")
    val deviceId: String = SDKInfo.deviceId()

    @Expose
    @SerializedName("device_model")
    val deviceModel: String = DeviceUtils.deviceModel

    @Expose
    @SerializedName("device_name")
    val deviceName: String = DeviceUtils.getUserName(applicationContext)

    @Expose
    @SerializedName("bundle_id")
    val bundleId: String = getPackageName()

    @Expose
    @SerializedName("sdk_env")
    val sdkEnv: Int = H.getEnv().toInt()

    @Expose
    @SerializedName("@timestamp")
    val timestamp: String? = mTimestampDataFormat.format(Date())

    private fun getPackageName(): String {
        return applicationContext.applicationInfo.packageName
    }

    /**
     * Extra entries replace entity fields with the same key. Null values are skipped by putOpt, so
     * they neither add a key nor remove an existing one. A null map returns just the entity
     * fields.
     */
    fun toJson(data: Map<String, Any?>?): String? {
        val json = JSONObject(GsonUtils.toString(this))
        data?.let {
            val set: Set<Map.Entry<String, Any?>> = it.entries
            for ((key, value) in set) {
                json.putOpt(key, value)
            }
        }
        return json.toString()
    }
}
