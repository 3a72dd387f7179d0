package com.torvinor.support.basewebview.js

import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject

interface BaseBridge : Cloneable {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): BaseBridge {
        return super.clone() as BaseBridge
    }

    @Throws(JSONException::class)
    fun invoke(webView: WebView?, data: JSONObject?, callback: String?)
}
