/*
 * Hosts a web page in an activity: onCreate sets the screen orientation from the intent and
 * installs keyboard resizing, while initData picks a web engine whose core matches the configured
 * one, wires the client listener and a JsBridge into the WebViewContainer, and loads the page URL.
 * Page messages arrive through onMessage and are handed to JsBridgeMethodImpl on the UI thread.
 * Every page operation goes through the container looked up by R.id.mComWebview, and that
 * container is destroyed after the base teardown.
 */
package com.landaren.sora.web.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import app.log.Logger
import app.web.page.BaseWebViewActivity
import app.lib.kit.web.core.R
import app.web.page.WebHost
import app.web.page.WebPage
import app.web.bridge.JsBridge
import app.web.config.SoraWebManager
import f.n.h.e.a.bridge.SoftKeyboardResizer
import f.n.h.e.a.bridge.WebBridge
import f.n.h.e.a.webview.CustomWebView
import app.buildinfo.ServiceLocator
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bridge.JsBridgeMethodImpl

/**
 * webview容器 入口
 *
 */
open class MiHoYoWebActivity : BaseWebViewActivity() , WebHost {

    /**
     * Fallback used when the intent has no "activity_web_view_orientation" extra; subclasses can
     * override it to change that default.
     */
    open val orientation: Int = Configuration.ORIENTATION_PORTRAIT

    private fun loadUrl(url: String) {
        // Cookies are synced before the load, and only for URLs that WebBridge reports as game
        // domains.
        if (WebBridge.instance.isGameDomain(url)) {
            WebBridge.instance.syncCookies()
        }
        Logger.debug("loadUrl : $url")

        findViewById<WebViewContainer>(R.id.mComWebview).loadUrl(url)
    }

    override fun onMessage(bean: JSJsonParamsBean) {
        Logger.debug("onH5CallBack method: ${bean.method} type: ${bean.type}")
        // The handler is posted with runOnUiThread, so it runs on the UI thread whichever thread
        // delivered the message.
        runOnUiThread {
            JsBridgeMethodImpl.handleJsMethod(this@MiHoYoWebActivity, bean)
        }

    }

    override fun getPageUrl(): String {
        return url
    }

    /**
     * Only Configuration.ORIENTATION_LANDSCAPE (2) is translated, to SCREEN_ORIENTATION_LANDSCAPE
     * (0); any other value goes straight to requestedOrientation as a screen-orientation constant,
     * so the default ORIENTATION_PORTRAIT (1) lands as SCREEN_ORIENTATION_PORTRAIT, which is also
     * 1.
     */
    open fun applyOrientation(url: String?) {
        val requested = intent.getIntExtra(
            "activity_web_view_orientation",
            orientation
        )
        requestedOrientation = if (requested == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requested
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sora_activity_com_webview
    }

    override fun initData() {
        // The first loaded builder whose webCoreId equals the configured core wins and gets
        // applicationContext; if none matches, a CustomWebView is built with the activity itself
        // as its context.
        val customWebView = ServiceLocator.load(IWebViewBuilder::class.java)
            .asSequence()
            .find { it.webCoreId() == SoraWebManager.instance.config.getWebCore() }
            ?.getWebView(applicationContext) ?: CustomWebView(this)
        Logger.debug("web core is x5 : ${customWebView.isAttached()}")

        // Assigning webViewImpl swaps the container's child view; the listener and JS interfaces
        // below must come after it, because the container forwards them only to the engine that is
        // current at that moment.
        findViewById<WebViewContainer>(R.id.mComWebview).webViewImpl = customWebView
        findViewById<WebViewContainer>(R.id.mComWebview).setWebClientListener(this)

        val jsBridge = JsBridge()
        jsBridge.pageCloser = this
        jsBridge.messageListener = this
        // One bridge object is registered under two interface names, so page scripts can reach the
        // same handler through either name.
        findViewById<WebViewContainer>(R.id.mComWebview)
            .addJavascriptInterface(jsBridge, "MiHoYoJSInterface")
        findViewById<WebViewContainer>(R.id.mComWebview)
            .addJavascriptInterface(jsBridge, "MiHoYoSDKInvoke")

        loadUrl(url)
    }

    override fun initViews() {
        // Back walks the page history first and closes the activity only when there is no earlier
        // page.
        findViewById<ImageView>(R.id.mComWebviewIvBack).setOnClickListener {
            if (findViewById<WebViewContainer>(R.id.mComWebview).canGoBack()) {
                findViewById<WebViewContainer>(R.id.mComWebview).goBack()
            } else {
                finish()
            }
        }

        findViewById<ImageView>(R.id.mComWebviewIvClose).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyOrientation(url)
        // 使用 WebView 时， 监听 SoftKeyboard
        SoftKeyboardResizer.install(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebViewContainer>(R.id.mComWebview).destroy()
    }

    override fun getWebPage(): WebPage {
        return findViewById<WebViewContainer>(R.id.mComWebview)
    }

    companion object {

        /**
         * The extra keys here must match the ones read by applyOrientation and by the base class
         * for the URL.
         */
        fun start(context: Context, url: String, orientation: Int = Configuration.ORIENTATION_PORTRAIT) {
            val intent = Intent(context, MiHoYoWebActivity::class.java)
            intent.putExtra("activity_web_view_url", url)
            intent.putExtra("activity_web_view_orientation", orientation)
            if (context !is Activity) { // other than Activity, we should add Intent.FLAG_ACTIVITY_NEW_TASK in intent
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this

    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * Returns false for every SSL error and never calls sslErrorHandler; what false means is up to
     * the caller.
     */
    override fun onReceivedSslError(
        webView: WebView?,
        sslErrorHandler: SslErrorHandler?,
        sslError: SslError?
    ): Boolean {
        return false
    }
}
