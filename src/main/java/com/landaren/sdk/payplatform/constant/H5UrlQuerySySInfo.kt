/*
 * Builds a Gson-serializable snapshot of device and system details; the default arguments read
 * DeviceParams again each time an instance is created.
 */
package com.landaren.sdk.payplatform.constant

import com.google.gson.annotations.SerializedName
import com.landaren.sdk.payplatform.utils.DeviceParams

/**
 * deviceModel defaults to DeviceParams.deviceProduct and sysVersion to apiLevel, so the JSON key
 * and the source name differ.
 */
internal data class H5UrlQuerySySInfo(
    @SerializedName("device_fp") val deviceFp: String = DeviceParams.deviceFp,
    @SerializedName("device_id") val deviceId: String = DeviceParams.deviceId,
    @SerializedName("device_model") val deviceModel: String = DeviceParams.deviceProduct,
    @SerializedName("device_name") val deviceName: String = DeviceParams.deviceName,
    @SerializedName("sys_version") val sysVersion: String = DeviceParams.apiLevel,
    @SerializedName("sys_info") val sysInfo: String = DeviceParams.androidVersionName,
)
