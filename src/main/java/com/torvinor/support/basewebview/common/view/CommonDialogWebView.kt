/*
 * A WebView container that registers itself as the subscriber of the given BaseWebClient and
 * switches between loading, error and content views based on that client's callbacks. On
 * construction it builds the parent view, installs the client and a back handler, adds a chrome
 * client that refreshes navigation and titles, and exposes a JsBridge to page scripts. The WebView
 * comes from WebViewManager with the application context and goes back to it on detach. The
 * isSuccess flag links the callbacks: onStart sets it, an http error clears it, and finish only
 * shows the page while it is still set.
 */
package com.torvinor.support.basewebview.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.JsBridge
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.support.view.WebViewManager

@SuppressLint("ViewConstructor")
class CommonDialogWebView(
    context: Context,
    private val webClient: BaseWebClient
) : BaseContentWebView(context.applicationContext), BaseWebClient.LoadUrlSubscriber {

    /**
     * Stays false after an error, so a later finish callback for the failed load keeps the error
     * cover showing.
     */
    private var isSuccess = false

    init {
        init()
    }


    private fun init() {
        createWebParentView()
        initSetting()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                updateNavigationView()
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                if (!title.startsWith("http") && !title.startsWith("https")) {
                    updateTitle(title)
                }
                super.onReceivedTitle(view, title)
            }
        }
        webView.addJavascriptInterface(
            JsBridge(webView),
            "MiHoYoSDKInvoke"
        )
    }

    override fun initWebView(context: Context): WebView {
        return WebViewManager.getInstance().getWebView(context.applicationContext)
    }

    override fun updateTitle(title: String?) {
    }

    private fun initSetting() {
        webClient.subscriber = this
        webView.webViewClient = webClient
        // Back only steps through the WebView's history and does nothing on the first page.
        setBackOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            }
        }
    }

    override fun onError(errorUrl: String?) {
        if (!TextUtils.isEmpty(errorUrl) && errorUrl!!.startsWith("http")) {
            isSuccess = false
            showCoverView(CoverViewType.ERROR_TIP)
            webView.visibility = View.GONE
        }
    }

    override fun finish(view: WebView?, url: String?) {
        // A progress of 100 means the load has completed, since finish can also be called for a
        // partly loaded page.
        if (isSuccess && view?.progress == 100) {
            ivLoading.visibility = View.GONE
            webView.visibility = View.VISIBLE
            closeCoverView()
            WebViewTracker.performance(view,launchWebViewID,webViewTrackType)
        }
    }

    override fun onStart() {
        isSuccess = true
        // The loading indicator is only shown and the WebView hidden while a visible navigation
        // bar is present.
        if (isNavigationExist() && navigationBar.visibility == View.VISIBLE) {
            ivLoading.visibility = View.VISIBLE
            closeCoverView()
            webView.visibility = View.GONE
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Gives the WebView back to WebViewManager once this view has left the window.
        WebViewManager.getInstance().onDestroy(webView)
    }
}
