/*
 * Passes page start, finish, history, loading, error and SSL events on to a WebClientListener that
 * is set after construction. Until the listener is set, each event gets only WebView's default
 * handling.
 */
package app.core.modules.web.page.client

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.page.WebClientListener

/** Hands the web view's page events to the page's listener. */
class BridgeWebViewClient : WebViewClient() {
    private var listener: WebClientListener? = null

    fun setWebClientListener(listener: WebClientListener) {
        this.listener = listener
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener?.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener?.onPageFinished(url)
    }

    /**
     * This also runs on reloads (isReload is true), so the listener can get the same url again.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        listener?.onUrlChanged(url)
    }

    /**
     * With no listener, or when it answers false, WebView loads the URL itself; true stops that
     * load.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        listener?.shouldOverrideUrlLoading(request?.url?.toString()) ?: false

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only main-frame failures reach the listener, so a failing image or script inside a page
        // does not count as a page error.
        if (request?.isForMainFrame == true) listener?.onReceivedError(error?.description?.toString())
    }

    /** The listener decides; where it does not take the error, the load is cancelled as WebView does. */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        if (listener?.onReceivedSslError(view, handler, error) != true) super.onReceivedSslError(view, handler, error)
    }
}
