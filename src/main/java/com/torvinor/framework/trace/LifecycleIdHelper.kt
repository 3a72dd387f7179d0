/*
 * Builds and holds the login lifecycle id, which is an area prefix, the current time in
 * milliseconds, then the device id and a random UUID, each forced to eight characters; reset
 * clears it back to empty.
 */
package com.torvinor.framework.trace

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.info.SDKInfo
import java.util.UUID

object LifecycleIdHelper {
    /**
     * 登陆生命周期id
     * */
    var loginLifecycleId: String = ""
        private set

    private fun generateLifecycleId(area: AREA): String {
        val prefix = when (area) {
            AREA.CN -> "acn"
            AREA.OS -> "aos"
        }
        val originDeviceId = SDKInfo.deviceId()
        val originUUID = UUID.randomUUID().toString()
        // trim成8位
        val deviceId = trim8(originDeviceId)
        val uuid = trim8(originUUID)
        // The parts are joined with no separator, but the prefix and both eight-character tails
        // are fixed width, so each part can still be cut from the ends.
        return "$prefix${System.currentTimeMillis()}$deviceId$uuid".also {
            ComboLog.d("generateLifecycleId $it origin deviceId:$originDeviceId uuid:$originUUID after trim deviceId:$deviceId uuid:$uuid")
        }
    }

    //初始化
    fun initLoginLifecycleId(area: AREA) {
        loginLifecycleId = generateLifecycleId(area)
    }

    //重置loginLifecycleId
    fun reset() {
        loginLifecycleId = ""
    }


    enum class AREA { CN, OS }

    /**
     * Pads with zeros or cuts to exactly eight characters: "abc" gives "abc00000", "abcdefghij"
     * gives "abcdefgh", and null gives eight zeros.
     */
    internal fun trim8(str: String?): String {
        var trimStr = str ?: "00000000"
        if (trimStr.length != 8) {
            trimStr = if (trimStr.length > 8) trimStr.substring(0, 8)
            else trimStr + "0".repeat(8 - trimStr.length)
        }
        return trimStr
    }

}
