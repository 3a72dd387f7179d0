/*
 * Receives calls from page JavaScript: closePage hands closing to a bound PageCloser, and
 * postMessage parses the JSON text into a JSJsonParamsBean for a MessageListener. Both targets are
 * mutable fields set by the owner, and when one is null the call does nothing.
 */
package app.web.bridge

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.common.util2.JsonUtils
import app.log.Logger
import com.landaren.sora.web.core.bean.JSJsonParamsBean

/**
 * Web页JS交互入口类
 */
class JsBridge {

    companion object {

        private val jsMethodNames = mutableSetOf<String>()

        public fun registerMethod(methodName: String) {
            jsMethodNames.add(methodName)
        }
    }

    var pageCloser: PageCloser? = null

    var messageListener: MessageListener? = null

    public fun bindPageCloser(pageCloser: PageCloser?) {
        this.pageCloser = pageCloser
    }

    @JavascriptInterface
    public fun closePage() {
        // Bridge calls arrive off the main thread, so closing is posted to the main looper.
        Handler(Looper.getMainLooper()).post { pageCloser?.close() }
    }

    @JavascriptInterface
    public fun postMessage(jsonMsg: String) {
        Logger.debug("postMessage jsonMsg:" + jsonMsg)
        // Empty text returns before parsing, and the listener runs on the bridge thread.
        if (TextUtils.isEmpty(jsonMsg)) {
            return
        }
        val bean = JsonUtils.gson().fromJson(jsonMsg, JSJsonParamsBean::class.java)
        messageListener?.onMessage(bean)
    }

    interface MessageListener {
        fun onMessage(params: JSJsonParamsBean)
    }

    interface PageCloser {
        fun close()
    }

}
