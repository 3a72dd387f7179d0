/*
 * Serves the "showToast" bridge call. It reads the call's params as a PayloadCore, shows its toast
 * text through GameVersion.showToast, then replies to the page's callback with a success retcode
 * serialized by Gson. The reply has no other outcome.
 */
package app.web.bridge.handlers

import app.common.util2.GameVersion
import app.common.util2.JsonUtils
import app.web.bridge.JsMethod
import app.web.page.WebHost
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bean.PayloadCore
import com.landaren.sora.web.core.bean.toPayloadBean
import com.landaren.sora.web.core.bridge.WebCallbackRetCode
import com.landaren.sora.web.core.bridge.WebViewJsCallbackBean
import f.n.h.e.a.bridge.WebBridge

class ShowToastHandler : JsMethod {

    private val methodNames: Array<String> = arrayOf("showToast")
    override val aliases: Array<String> get() {
        return methodNames
    }

    override fun invoke(host: WebHost, params: JSJsonParamsBean) {
        val payload = params.toPayloadBean(PayloadCore::class.java)
        val toast: String = payload.toast
        GameVersion.showToast(toast)
        // Success is built only after the toast call has returned.
        val result = WebViewJsCallbackBean().apply { retcode = WebCallbackRetCode.SUCCESS.code }
        WebBridge.callWebMethod(host.getWebPage(), params.callback, JsonUtils.gson().toJson(result))
    }
}
