/*
 * Decides whether a feature is enabled for this device from the current DrmManager.config entry
 * for that feature. The id must be present, no blackList entry may match, and at least one
 * whiteList entry must match. An entry matches when each of its keys agrees with the ClientData
 * value of the same name. The key thousandRate works differently: it sets a per-mille threshold on
 * a number hashed from deviceId.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import kotlin.math.abs

class LogicProcessor {
    private val divider = 195047L // a prime

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Folds the deviceId characters as base-256 digits modulo divider, which keeps factor between
     * 0 and 195046 so the multiply stays within Int. For deviceId "AB" this gives 65, then
     * (65*256+66) % 195047 = 16706, and the last three digits, 706, are what onWhiteList compares.
     * If an error occurs, the partial factor is returned.
     */
    private fun convertDeviceIdToInt(): Int {
        val args = EmptyArray.EMPTY
        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, args) as Int
        }
        var factor = 0
        try {
            val id = DrmManager.clientData["deviceId"]
            for (i in id.indices) {
                factor = (factor * 256 + id[i].toInt()) % divider.toInt()
            }
        } catch (e: Throwable) {
            ComboLog.e("convertDeviceIdToInt ex")
        }
        val mod = abs((factor % 1000))
        ComboLog.i("DrmManager:factor = $mod")

        return factor
    }

    private fun onBlackList(fid: String): Boolean {
        val args = arrayOf(fid)
        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, args) as Boolean
        }
        val config = DrmManager.config[fid] as Map<String, Any>
        val blackList = config["blackList"] as List<Any>?
        blackList?.forEach {
            if (it !is Map<*, *>) {
                return@forEach
            }
            // An empty map leaves this true, so such a blackList entry matches every device.
            var allTheSame = true
            it.keys.forEach EachMapField@{ key ->
                if (!allTheSame) {
                    return@EachMapField
                }
                key as String
                if (DrmManager.clientData[key] != it[key]) {
                    allTheSame = false
                }
            }
            if (allTheSame) {
                ComboLog.i("DrmManager:Device onBlackList")
                return true
            }
        }
        return false
    }

    private fun onWhiteList(fid: String): Boolean {
        val args = arrayOf(fid)
        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, args) as Boolean
        }
        val config = DrmManager.config[fid] as Map<String, Any>
        val whiteList = config["whiteList"] as List<Any>?
        whiteList?.forEach {
            if (it !is Map<*, *>) {
                return@forEach
            }
            var allTheSame = true
            it.keys.forEach forEachMapField@{ key ->
                if (!allTheSame) {
                    return@forEachMapField
                }
                if ("thousandRate" == key) {
                    // Config numbers arrive as Double. With the example bucket 706, a thousandRate
                    // of 800 admits the device and 700 does not. Because the bucket is fixed per
                    // deviceId, raising the rate keeps every already-admitted device admitted.
                    allTheSame = allTheSame && (it[key] as Double) > abs(convertDeviceIdToInt() % 1000)
                } else {
                    key as String
                    allTheSame = allTheSame && DrmManager.clientData[key] == it[key]
                }
            }
            if (allTheSame) {
                return true
            }
        }
        return false
    }

    fun isGray(key: String): Boolean {
        val args = arrayOf(key)
        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, args) as Boolean
        }
        // containsKey is checked first so the casts of config[fid] in both list checks never meet
        // a missing entry. A blacklist match wins over any whitelist match, and a feature without
        // a whiteList is never gray.
        return DrmManager.config.containsKey(key) && !onBlackList(key) && onWhiteList(key)
    }
}
