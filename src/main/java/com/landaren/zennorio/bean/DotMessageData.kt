package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @property device_id 设备ID
 * @property mac MAC地址
 * @property ry_app_id AppId
 * @property ry_device_type 设备类型
 */
@Keep
data class DotMessageData(
    val device_id: String,
    val mac: String,
    val ry_app_id: String,
    val ry_device_type: String
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
