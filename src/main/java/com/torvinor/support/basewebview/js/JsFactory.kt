/*
 * Maps the type field of a bridge message to a handler. Built-in bridges are single shared
 * instances, while bridges added through register are cloned on each lookup. Global names are
 * checked first, so a registered bridge with the same name as a built-in one is never returned.
 */
package com.torvinor.support.basewebview.js

import android.text.TextUtils
import com.torvinor.support.basewebview.constans.JsConstant
import com.landaRen.support.utils.LogUtils
import org.json.JSONObject

object JsFactory {

    //缓存js
    private val cacheBridge = mutableMapOf<String, BaseBridge>()

    //全局使用js
    private val globalBridge = mutableMapOf<String, BaseBridge>()

    init {
        globalBridge[JsConstant.JSBRIDGE_GET_HTTP_HEADER_BRIDGE_NAME] = GetHttpHeaderBridge()
        globalBridge[JsConstant.JSBRIDGE_GET_GAME_VOLUME] = GetVolumeBridge()
    }

    fun create(msg: String?): BaseBridge? {
        if (TextUtils.isEmpty(msg)) return null
        try {
            val type = JSONObject(msg ?: "").optString("type")
            if (globalBridge.containsKey(type)) return globalBridge[type]
            if (cacheBridge.containsKey(type)) return cacheBridge[type]?.clone()
        } catch (e: Exception) {
            // Parse errors and clone failures are logged and end in a null result.
            LogUtils.e("Js bridge error , msg is $msg,error is $e")
        }
        return null
    }

    fun register(name: String, bridge: BaseBridge) {
        cacheBridge[name] = bridge
    }

    fun remove(name: String) {
        cacheBridge.remove(name)
    }
}
