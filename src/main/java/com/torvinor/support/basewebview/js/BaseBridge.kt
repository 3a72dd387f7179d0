package com.torvinor.support.basewebview.js

import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject

/** An abstract class, not an interface: an interface's clone() cannot reach Object.clone(). */
abstract class BaseBridge : Cloneable {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): BaseBridge {
        // Object.clone() gives a shallow copy; JsFactory hands one out for each registered bridge
        // call.
        return super.clone() as BaseBridge
    }

    /**
     * data and callback are null when the message lacks them or fails to parse.
     */
    @Throws(JSONException::class)
    abstract fun invoke(webView: WebView?, data: JSONObject?, callback: String?)
}
