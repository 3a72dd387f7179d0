/*
 * Builds lifecycle id strings from a region flag, the current time in milliseconds and two
 * eight-character pieces, and keeps the latest one in lifecycleId. generateId only returns a
 * value, updateId stores it and reset clears it back to an empty string.
 */
package com.landaren.platform.utilities

import java.util.UUID

/**
 * 生成格式：
 *
 * region(acn/aos)+create_time(ms)+did(8位)+randomVal(8位,用于稀释随机)
 *
 */
object LifecycleIdHelper {
    var lifecycleId: String = ""
        private set

    fun generateId(area: AREA, deviceId: String?): String {
        val areaFlag = if (area == AREA.CN) {
            "acn"
        } else {
            "aos"
        }
        val randomKey =
            UUID.randomUUID().toString()
        // Example: deviceId "abc" becomes "abc00000" and the UUID gives its first eight hex
        // digits, so the result reads acn + millis + abc00000 + those digits.
        val lastStr = deviceId.toLength8Length() + randomKey.toLength8Length()
        return "$areaFlag${System.currentTimeMillis()}" + lastStr
    }

    /**
     * Accepts only non-null ids, though generateId would turn a null id into eight zeros.
     */
    fun updateId(area: AREA, deviceId: String) {
        lifecycleId = generateId(area, deviceId)
    }

    fun reset() {
        lifecycleId = ""
    }

    // 截长补短  //短了补0，长了截取前面
    private fun String?.toLength8Length(): String {
        var changeStr: String
        // A null receiver becomes eight zeros, so the id keeps its fixed width even without a
        // device id.
        if (this == null) {
            changeStr = StringBuilder().run {
                repeat(8) {
                    append("0")
                }
                this.toString()
            }
            return changeStr
        }
        changeStr = this

        val maxLength = 8
        if (length == maxLength) {
            return changeStr
        }
        if (length > maxLength) {
            changeStr = changeStr.substring(0, maxLength)
        } else {
            changeStr = StringBuilder().run {
                append(changeStr)
                val allCount = maxLength - length
                repeat(allCount) {
                    append("0")
                }
                this.toString()
            }
        }
        return changeStr
    }

    enum class AREA {
        CN,
        OS
    }
}
