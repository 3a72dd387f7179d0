package com.landaren.sdk.payplatform.constant

import com.google.gson.annotations.SerializedName
import com.landaren.sdk.payplatform.utils.DeviceParams

/**
 * Each default calls DeviceParams when an instance is built, so values reflect the device at
 * construction; the serialized names are the query keys.
 */
internal data class H5UrlQuerySySInfo(
    @SerializedName("device_fp") val deviceFp: String = DeviceParams.getDeviceFp(),
    @SerializedName("device_id") val deviceId: String = DeviceParams.getDeviceId(),
    @SerializedName("device_model") val deviceModel: String = DeviceParams.getDeviceProduct(),
    @SerializedName("device_name") val deviceName: String = DeviceParams.getDeviceName(),
    @SerializedName("sys_version") val sysVersion: String = DeviceParams.getApiLevel(),
    @SerializedName("sys_info") val sysInfo: String = DeviceParams.getAndroidVersionName(),
)
