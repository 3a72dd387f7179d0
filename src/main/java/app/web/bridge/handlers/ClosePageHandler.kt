/*
 * Handles the "closePage" bridge call. It first answers the page's callback with a Gson-serialized
 * success retcode, then finishes the host activity.
 */
package app.web.bridge.handlers

import app.common.util2.JsonUtils
import app.web.bridge.JsMethod
import app.web.page.WebHost
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bridge.WebCallbackRetCode
import com.landaren.sora.web.core.bridge.WebViewJsCallbackBean
import f.n.h.e.a.bridge.WebBridge

/**
 *
 * @Description: 关闭当前页
 */
class ClosePageHandler : JsMethod {

    private val methodNames: Array<String> = arrayOf("closePage")
    override val aliases: Array<String> get() {
        return methodNames
    }

    override fun invoke(host: WebHost, params: JSJsonParamsBean) {
        val result = WebViewJsCallbackBean().apply { retcode = WebCallbackRetCode.SUCCESS.code }
        WebBridge.callWebMethod(host.getWebPage(), params.callback, JsonUtils.gson().toJson(result))
        // This runs after the success reply, so the callback is issued before the activity starts
        // finishing.
        host.getActivity().finish()
    }
}
