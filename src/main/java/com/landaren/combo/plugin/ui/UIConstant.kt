/*
 * Shared constants for the SDK UI layer: an intent key, element type codes, toast attribute
 * strings and the 500 ms interval used to throttle UI actions.
 */
package com.landaren.combo.plugin.ui

/**
 * SDK相关的UI常量定义
 *
 */
object UIConstant {

    /**
     * interfaceId的Intent key
     */
    const val INTENT_KEY_INTERFACE_ID = "interface_id"

    /**
     * UI 元素类型
     */
    const val UI_ELEMENT_TYPE_NORMAL = 0
    const val UI_ELEMENT_TYPE_LIST = 1


    object ToastAttribute {
        const val POSITIVE = "positive"
        const val NEGATIVE = "negative"
    }


    /**
     * UI Action 事件触发时间的间隔，用于防抖
     */
    const val UI_ACTION_INVOKE_THROTTLE_INTERVAL = 500L // 500ms
}
