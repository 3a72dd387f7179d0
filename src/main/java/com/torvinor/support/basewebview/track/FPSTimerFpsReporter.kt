/*
 * Reads the shared frame counter on each run and sends the average fps and the low-fps counts to
 * the native statistics call. When getFpsData cannot compute a rate, it calls the JS statistics
 * path instead.
 */
package com.torvinor.support.basewebview.track

import android.webkit.WebView

class FPSTimerFpsReporter(
    private val timer: FPSTimer,
    val webView: WebView,
    val webViewID: String,
    val webViewType: Int
) : Runnable {
    override fun run() {
        timer.fpsCounter.getFpsData({ fps, lowFpsArrayString ->
            WebViewTracker.fpsStatisticsNative(
                webView,
                fps,
                lowFpsArrayString,
                webViewID,
                webViewType
            )
        }, {
            WebViewTracker.fpsStatisticsJS(webView, webViewID, webViewType)
        })
    }
}
