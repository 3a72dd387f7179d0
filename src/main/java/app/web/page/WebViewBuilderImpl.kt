/*
 * Registered service implementation of the web view builder interface; it creates a new
 * CustomWebView for each request and reports the system web core as its engine.
 */
package app.web.page

import android.content.Context
import f.n.h.e.a.webview.CustomWebView
import app.base.module.api.annotation.ServiceImpl
import com.landaren.sora.web.core.IWebViewBuilder
import com.landaren.sora.web.core.config.SoraWebConfig

@ServiceImpl(IWebViewBuilder::class)
class WebViewBuilderImpl : IWebViewBuilder {

    override fun getWebView(context: Context): WebPage {
        return CustomWebView(context)
    }

    override fun webCoreId(): SoraWebConfig.WebCore {
        return SoraWebConfig.WebCore.WEB_CORE_SYS
    }

}
