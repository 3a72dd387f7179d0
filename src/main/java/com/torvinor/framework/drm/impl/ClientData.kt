/*
 * Collects device and app values once at construction and serves them by name through get.
 * LogicProcessor uses get to match config list entries, and DrmManager uses it for reports.
 * deviceId, deviceFp and uid are fetched again on read while they are still empty; the other five
 * values never change after the constructor.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import java.net.URLEncoder

class ClientData(private val getUid: () -> String?) {

    private var deviceId: String = ""
    private var deviceFp: String = ""
    private var uid: String = ""
    private var manufacturer: String = ""
    private var deviceModel: String = ""
    private var sdkVersion: String = ""
    private var packageName: String = ""
    private var osVersion: String = ""

    init {
        deviceId = SDKInfo.deviceId()
        deviceFp = DeviceFPProxy.getInstance()?.fingerprint().orEmpty()
        uid = getUidSafely()
        // Manufacturer, model and OS version are URL-encoded, so config entries that match them
        // must hold the encoded form.
        manufacturer = URLEncoder.encode(DeviceUtils.deviceManufacturer)
        deviceModel = URLEncoder.encode(DeviceUtils.getDeviceModel())
        sdkVersion = SDKInfo.comboVersion
        packageName = ComboApplication.getContext().packageName
        osVersion = URLEncoder.encode(DeviceUtils.getDeviceVersion())
    }

    /**
     * Turns a null result or any exception from the callback into an empty string, which leaves
     * uid open to a retry on the next get.
     */
    private fun getUidSafely(): String {
        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY) as String
        }
        var result = ""
        try {
            result = getUid.invoke() ?: ""
        } catch (e: Throwable) {
            ComboLog.i("DrmManager:getUid Ex")
        }
        return result
    }

    operator fun get(key: String): String {
        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, arrayOf(key)) as String
        }
        // Unknown keys give an empty string, so a list entry with such a key matches only when its
        // configured value is also empty.
        return when (key) {
            "deviceId" -> deviceId.ifEmpty {
                deviceId = SDKInfo.deviceId()
                deviceId
            }
            "deviceFp" -> deviceFp.ifEmpty {
                deviceFp = DeviceFPProxy.getInstance()?.fingerprint().orEmpty()
                deviceFp
            }
            "uid" -> uid.ifEmpty {
                uid = getUidSafely()
                uid
            }
            "manufacturer" -> manufacturer
            "deviceModel" -> deviceModel
            "sdkVersion" -> sdkVersion
            "packageName" -> packageName
            "osVersion" -> osVersion
            else -> ""
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
