/*
 * A WebView that also serves as a WebPage. Every constructor runs the same setup, which enables
 * JavaScript, storage and caching, extends the user agent and installs bridge view and chrome
 * clients. Both clients report to one forwarding listener, which relays each event to whichever
 * WebClientListener was last set and falls back to fixed answers while none is set. Callers reach
 * the page through getHost for posting and through evaluateJs for running scripts.
 */
package f.n.h.e.a.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import app.common.util2.GameVersion
import app.common.util2.StoragePaths
import app.web.page.WebClientListener
import app.web.page.WebPage
import app.core.modules.web.page.client.BridgeWebChromeClient
import app.core.modules.web.page.client.BridgeWebViewClient
import app.web.config.SoraWebManager
import app.base.module.api.annotation.ServiceImpl

@ServiceImpl(WebPage::class)
class CustomWebView : WebView, WebPage {

    /**
     * This field is read when each event arrives, so setting it after construction still takes
     * effect for both clients.
     */
    private var listener: WebClientListener? = null

    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWebView(context)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(context: Context) {
        setVerticalScrollBarEnabled(false)
        setHorizontalScrollBarEnabled(false)
        settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptCanOpenWindowsAutomatically = true
            setAppCachePath(StoragePaths.cachePath)
            // 10 * 1024 * 1024 = 10485760 bytes.
            setAppCacheMaxSize((10 * 1024 * 1024).toLong())
            val databaseDir = context.getDir("databases", Context.MODE_PRIVATE).path
            setDatabasePath(databaseDir)
            builtInZoomControls = false
            databaseEnabled = true
            setPluginState(WebSettings.PluginState.ON)
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            defaultTextEncodingName = "UTF-8"
            textZoom = 100

            //设置加载html页面的宽度
            setLoadWithOverviewMode(true)
            useWideViewPort = true
            // Appends a space, the configured app UA, a slash and the game version name to the
            // default user agent string.
            userAgentString += " ${SoraWebManager.config.getAppUA()}/${GameVersion.versionName}"
        }
        // This block holds API-21 calls, such as the mixed content mode and third-party cookie
        // acceptance, so it runs only on Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.allowFileAccess = true
            settings.allowContentAccess = true
            // File and content access stay on, but scripts loaded from file URLs may not read
            // other files or other origins.
            settings.allowUniversalAccessFromFileURLs = false
            settings.allowFileAccessFromFileURLs = false
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            enableSlowWholeDocumentDraw()
        }

        //开启WEB 调试模式
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true)
        }
        val clientListener = object : WebClientListener {
            override fun onShowFileChooser(callback: ValueCallback<Array<Uri>>?): Boolean {
                // With no listener set, the file chooser and URL override calls return true and
                // SSL errors return false.
                return listener?.onShowFileChooser(callback) ?: true
            }

            override fun showTitle(title: String?) {
                listener?.showTitle(title)
            }

            override fun onPageStarted(url: String?) {
                listener?.onPageStarted(url)
            }

            override fun onPageFinished(url: String?) {
                listener?.onPageFinished(url)
            }

            override fun shouldOverrideUrlLoading(url: String?): Boolean {
                return listener?.shouldOverrideUrlLoading(url) ?: true
            }

            override fun onUrlChanged(url: String?) {
                listener?.onUrlChanged(url)
            }

            override fun onProgressChanged(progress: Int) {
                listener?.onProgressChanged(progress)
            }

            override fun onReceivedError(msg: String?) {
                listener?.onReceivedError(msg)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ): Boolean {
                return listener?.onReceivedSslError(view, handler, error) ?: false
            }
        }
        // Both clients share the same forwarding listener.
        val webViewClient = BridgeWebViewClient().apply {
            setWebClientListener(clientListener)
        }
        setWebViewClient(webViewClient)
        val webChromeClient = BridgeWebChromeClient().apply {
            setWebClientListener(clientListener)
        }
        setWebChromeClient(webChromeClient)
        // Drops any JavaScript interfaces registered under these two names, so page script cannot
        // call them.
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")
    }

    override fun setWebClientListener(listener: WebClientListener) {
        this.listener = listener
    }

    /**
     * Returns the view itself, which WebBridge uses to post script runs.
     */
    override fun getHost(): View = this

    override fun evaluateJs(js: String, callback: (String) -> Unit) {
        // The callback receives the script's result as a JSON-encoded string on the UI thread.
        evaluateJavascript(js, callback)
    }

    override fun isAttached(): Boolean = false
}
