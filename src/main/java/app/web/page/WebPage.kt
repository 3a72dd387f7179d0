/*
 * Abstraction over a browser engine covering navigation, script evaluation and JavaScript
 * interface registration; getHost exposes the backing view, which HttpsDomainFilter checks for
 * being a system WebView.
 */
package app.web.page

import android.view.View

/**
 * Web浏览内核接口
 */
interface WebPage {

    fun getHost(): View

    fun getUrl(): String?

    fun addJavascriptInterface(`object`: Any, name: String)

    fun setWebClientListener(listener: WebClientListener)

    fun loadUrl(url: String)

    fun reload()

    fun goBack()

    fun canGoBack(): Boolean

    fun goForward()

    fun canGoForward(): Boolean

    fun evaluateJs(script: String, callback: (String) -> Unit)

    fun isAttached(): Boolean

    fun destroy()
}
