/*
 * Answers a page's request for usable share channels through the JS callback, then logs the reply.
 */
package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebH5ConstFunction
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.landaren.combo.framework.ComboInternal
import org.json.JSONArray
import org.json.JSONObject

class GetShareChannelBridge : BaseCallbackBridge() {

    override fun invoke(
        webView: WebView?,
        hashMap: JSONObject?,
        callbackName: String?
    ) {
        // With no callback name the call does nothing: nothing is sent or reported.
        if (callbackName != null) {
            var platformsStr = ComboInternal.shareInternal()?.usableShareChannel()
            // Covers both an absent share component and a null channel list; the fallback is the
            // empty JSON array text [].
            if (platformsStr == null) {
                platformsStr = JSONArray().toString()
            }
            callback(webView, callbackName, 0, "", mapOf("platforms" to platformsStr))
            // The bridge API gives no page url or webview type, so both are reported empty.
            WebviewH5Log.h5Report(
                WebH5ConstFunction.BRIDGE_JS_CALL_COMBO_GET_SHARE_CHANNEL_CALLBACK,
                null,
                mapOf("share_channel" to platformsStr),
                type = null
            )
        }
    }


}
