/*
 * Gathers device and build descriptors in one object, most of them computed once on first read
 * through lazy delegates and then cached. The device id, name and fingerprint take the CallerInfo
 * value and fall back to DeviceUtils only when it is empty. The remaining RAM, operator type and
 * network type are read at object initialization instead, and the first two can be reassigned
 * later.
 */
package com.landaren.sdk.payplatform.utils

import android.os.Build
import android.text.TextUtils
import com.landaren.sdk.payplatform.caller.CallerInfo

object DeviceParams {

    val apiLevel: String by lazy {
        strOrUnknown(Build.VERSION.SDK_INT.toString())
    }

    val deviceProduct: String by lazy {
        strOrUnknown(Build.MODEL)
    }

    val androidVersionName: String by lazy {
        "Android ${Build.VERSION.RELEASE}"
    }

    val deviceId: String by lazy {
        // The caller value is read only on first access, so it must be set before then; later
        // changes are not picked up.
        CallerInfo.callerDeviceId.ifEmpty {
            DeviceUtils.deviceId
        }
    }

    val isEmulator: Boolean by lazy {
        DeviceUtils.isEmulator
    }

    val deviceName: String by lazy {
        CallerInfo.callerDeviceName.ifEmpty {
            DeviceUtils.deviceName
        }
    }

    val deviceBrand: String by lazy {
        strOrUnknown(Build.BRAND)
    }

    val deviceManufacturer: String by lazy {
        strOrUnknown(Build.MANUFACTURER)
    }

    val deviceFp: String by lazy {
        CallerInfo.callerDeviceFp.ifEmpty {
            DeviceUtils.deviceFP
        }
    }

    // 内存剩余空间
    var ramSpaceRemaining: Long = DeviceUtils.ramSpaceRemaining

    // 内存总空间
    val totalRamSpace: Long by lazy {
        DeviceUtils.totalRamSpace
    }

    // 分辨率X
    val resolutionX: String by lazy {
        DeviceUtils.resolutionX
    }

    // 分辨率Y
    val resolutionY: String by lazy {
        DeviceUtils.resolutionY
    }

    // 运营商
    var operatorType: String = DeviceUtils.getOperatorType()

    // cpu核心数
    val cpuCores: Int by lazy {
        DeviceUtils.cpuCores
    }

    // cpu型号
    val cpuModule: String by lazy {
        DeviceUtils.getCpuModel()
    }

    //网络类型
    val netType: String = DeviceUtils.networkType

    /**
     * Null and empty both map to "Unknown", so the non-null assertion below never throws.
     */
    private fun strOrUnknown(str: String?): String {
        return if (TextUtils.isEmpty(str)) {
            "Unknown"
        } else {
            str!!
        }
    }

}
