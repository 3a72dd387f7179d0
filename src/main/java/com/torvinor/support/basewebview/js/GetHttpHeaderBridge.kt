/*
 * Answers a JavaScript request for HTTP headers by copying H.getHeader() in order and returning it
 * with retcode 0.
 */
package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.torvinor.support.base.H
import com.torvinor.support.base.info.SDKInfo
import org.json.JSONObject

class GetHttpHeaderBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?) {
        val retMap = LinkedHashMap<String, Any>(H.getHeader())
        // These two keys overwrite any same-named entries taken from H.
        retMap["x-rpc-game_biz"] = SDKInfo.gameBiz()
        retMap["Content-Type"] = "application/json"
        callback(webView, callback, 0, "", retMap)
    }
}
