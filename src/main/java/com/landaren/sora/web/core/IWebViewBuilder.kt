/*
 * Declares a pluggable web-engine source: it builds a WebPage for a context and names the
 * SoraWebConfig.WebCore it provides.
 */
package com.landaren.sora.web.core

import android.content.Context
import androidx.annotation.Keep
import app.web.page.WebPage
import com.landaren.sora.web.core.config.SoraWebConfig

@Keep
public interface IWebViewBuilder {
    /**
     * 获取webView
     */
    fun getWebView(context: Context): WebPage

    /**
     * 返回一个 内置的webCore code
     */
    fun webCoreId(): SoraWebConfig.WebCore

    
}
