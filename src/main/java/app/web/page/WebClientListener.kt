package app.web.page

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView

/**
 * Web页事件监听器
 *
 */
interface WebClientListener {

    fun showTitle(title: String?)

    fun onProgressChanged(progress: Int)

    fun onUrlChanged(url: String?)

    fun onPageStarted(url: String?)

    fun onPageFinished(url: String?)

    /**
     * true stops the web view from loading the URL itself; false lets it load.
     */
    fun shouldOverrideUrlLoading(url: String?): Boolean

    /**
     * true means the listener takes charge of the file-chooser request.
     */
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean

    /** The page itself failed to load (the web view's message). */
    fun onReceivedError(msg: String?) {}

    /**
     * 返回值代表拦截状态
     *
     * true : 拦截
     *
     * false : 不拦截
     */
    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean

}
