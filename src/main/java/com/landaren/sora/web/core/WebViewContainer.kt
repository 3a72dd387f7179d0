/*
 * Provides a FrameLayout that is itself a WebPage and forwards every WebPage call to the engine
 * held in webViewImpl. It starts with a CustomWebView, and assigning another engine replaces that
 * child view in place. State such as the client listener and JS interfaces lives in the engine,
 * not in the container, so it has to be set again after each swap.
 */
package com.landaren.sora.web.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.web.page.WebClientListener
import app.web.page.WebPage
import f.n.h.e.a.webview.CustomWebView

class WebViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WebPage {

    var webViewImpl: WebPage = CustomWebView(context)
        set(value) {
            field = value

            var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            var position = 0
            // remove previous children
            for (index in 0 until childCount) {
                val childView = getChildAt(index)
                if (childView is WebPage) {
                    layoutParams = childView.layoutParams
                    removeView(childView)
                    position = index
                }
            }
            val host = value.getHost()
            host.layoutParams = layoutParams
            addView(host, position)
        }

    /**
     * The default engine's host is added at full size, so the container shows a page even if
     * webViewImpl is never reassigned.
     */
    init {
        addView(
            webViewImpl.getHost(),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun evaluateJs(js: String, callback: (String) -> Unit) {
        webViewImpl.evaluateJs(js, callback)
    }

    override fun addJavascriptInterface(obj: Any, interfaceName: String) {
        webViewImpl.addJavascriptInterface(obj, interfaceName)
    }

    override fun canGoBack(): Boolean {
        return webViewImpl.canGoBack()
    }

    override fun canGoForward(): Boolean {
        return webViewImpl.canGoForward()
    }

    override fun destroy() {
        webViewImpl.destroy()
    }

    /**
     * Returns the engine's view, not this container.
     */
    override fun getHost(): View {
        return webViewImpl.getHost()
    }

    override fun getUrl(): String? {
        return webViewImpl.getUrl()
    }

    override fun goBack() {
        webViewImpl.goBack()
    }

    override fun goForward() {
        webViewImpl.goForward()
    }

    override fun loadUrl(url: String) {
        webViewImpl.loadUrl(url)
    }

    override fun reload() {
        webViewImpl.reload()
    }

    override fun setWebClientListener(listener: WebClientListener) {
        webViewImpl.setWebClientListener(listener)
    }

    override fun isAttached(): Boolean {
        return webViewImpl.isAttached()
    }
}
