/*
 * Sets up a WebView for cashier pages: JavaScript, DOM and database storage, pinch zoom,
 * wide-viewport layout and cookies. All three constructors run the same setup after the superclass
 * constructor.
 */
package com.landaren.sdk.payplatform.cashier.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

class DefaultWebView : WebView {
    constructor(context: Context) : super(context) {
        initial(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initial(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initial(context)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initial(context: Context) {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        // Hides scrollbars and the overscroll effect so the page looks like native UI.
        overScrollMode = OVER_SCROLL_NEVER

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        // Pinch zoom stays active while the on-screen zoom buttons stay hidden.
        settings.displayZoomControls = false
        settings.blockNetworkImage = false
        settings.loadsImagesAutomatically = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // Together with the next line, this honors the page's viewport tag and zooms out to fit
        // content width.
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        settings.saveFormData = true
        settings.savePassword = true

        // CookieManager is a process-wide singleton, so this affects every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(true)


        // Remote debugging turns on only when the app's flags carry the debuggable bit. The
        // setting is static and covers every WebView in the process.
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true)
        }
    }
}
