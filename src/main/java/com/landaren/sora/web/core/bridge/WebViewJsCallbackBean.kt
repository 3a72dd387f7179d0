package com.landaren.sora.web.core.bridge

import androidx.annotation.Keep
import androidx.collection.ArrayMap

/**
 * JS调用后的回调数据结构
 */
@Keep
open class WebViewJsCallbackBean (
    var retcode: Int = 0,
    var message: String = "",
    val data: MutableMap<String, Any> = ArrayMap()
)
