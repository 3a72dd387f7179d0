/*
 * Open configuration with overridable defaults: the system WebView core, no core-init callback,
 * default toolbar options, an empty app UA and no extra cookies.
 */
package com.landaren.sora.web.core.config

import android.content.Context
import app.web.config.WebToolbarOptions

/**
 * 供外部自定调整配置
 */
open class SoraWebConfig {

    /**
     * 使用webview 还是x5webview 默认webview
     */
    open fun getWebCore(): WebCore {
        return WebCore.WEB_CORE_SYS
    }

    /**
     * Returning null means no callback is supplied for core initialisation.
     */
    open fun getCoreInitInterf(): CoreInitCallback? {
        return null
    }

    /**
     * Web页面的配置项
     */
    open fun getWebOption(): WebToolbarOptions {
        return WebToolbarOptions()
    }

    /**
     * APP端的UA自定义
     */
    open fun getAppUA(): String {
        return ""
    }

    /**
     * Web页面附加的Cookie
     */
    open fun getCookieMap(): Map<String, String> {
        return mapOf()
    }

    enum class WebCore {
        WEB_CORE_SYS, WEB_CORE_X5
    }

    fun interface CoreInitCallback{
        fun onCoreInit(context: Context)
    }

}
