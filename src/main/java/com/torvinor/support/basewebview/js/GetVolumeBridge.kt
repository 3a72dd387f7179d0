/*
 * Answers a JavaScript request for the volume by sending WebViewVolume's value under "volume" with
 * retcode 0.
 */
package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.torvinor.support.basewebview.WebViewVolume
import org.json.JSONObject

class GetVolumeBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?) {
        // Without a callback name there is no function to call, so no reply is sent.
        if (callback != null) {
            callback(
                webView,
                callback,
                0,
                "",
                mapOf("volume" to WebViewVolume.getWebViewVolume())
            )
        }
    }
}
