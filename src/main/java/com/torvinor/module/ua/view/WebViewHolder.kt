/*
 * Provides WebViews with a common set of settings through one shared instance. getWebView returns
 * a new view built on the application context and passed through initSetting. init builds a
 * configured view that destroys itself when a page finishes loading. onDestroy tears down any view
 * passed to it.
 */
package com.torvinor.module.ua.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landaRen.support.utils.LogUtils

class WebViewHolder private constructor() {

    object Holder {
        val holder = WebViewHolder()
    }

    companion object {
        /**
         * The single instance is held by the nested Holder object and is created when Holder is
         * first used.
         */
        val instance: WebViewHolder = Holder.holder
    }

    fun getWebView(context: Context): WebView {
        LogUtils.d("getWebView thread:${Thread.currentThread()}")
        // Using the application context keeps the WebView from holding a reference to an Activity.
        return initSetting(WebView(context.applicationContext))
    }

    fun init(context: Context) {
        val webView = initSetting(WebView(context.applicationContext))
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onDestroy(webView)
            }

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initSetting(webView: WebView): WebView {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.blockNetworkImage = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.saveFormData = true
        settings.setSavePassword(true)
        CookieManager.getInstance().setAcceptCookie(true)
        settings.setSupportMultipleWindows(true)
        settings.setAppCacheEnabled(true)
        settings.setDatabaseEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND)
        // Mixed-content mode is only available from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        return webView
    }

    fun onDestroy(webView: WebView?) {
        webView?.run {
            // Stops loading and detaches child views before destroy, since the view can't be used
            // after destroy. A null view is ignored.
            stopLoading()
            removeAllViews()
            destroy()
        }
    }
}
