/*
 * Passes three WebChromeClient callbacks on to one WebClientListener that is set after
 * construction. Until the listener is set, title and progress reach only the base class and file
 * choosers are refused.
 */
package app.core.modules.web.page.client

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.web.page.WebClientListener

/** Hands the web view's title, progress and file-chooser requests to the page's listener. */
class BridgeWebChromeClient : WebChromeClient() {
    private var listener: WebClientListener? = null

    fun setWebClientListener(listener: WebClientListener) {
        this.listener = listener
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        listener?.showTitle(title)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        listener?.onProgressChanged(newProgress)
    }

    /**
     * False tells WebView that no chooser is shown. True means the listener has taken
     * filePathCallback and must answer it.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean = listener?.onShowFileChooser(filePathCallback) ?: false
}
