/*
 * Answers getCookieInfo by giving the page's callback the session's ltoken and ltuid with retcode
 * 0. No network call is made. It uses the same index 0 and 1 redirect checks as the other bridge
 * handlers, and refused pages get no reply.
 */
package app.platform.cloud.jsbridge

import app.zennorio.report.LoginSession
import app.common.util.GSON
import app.common.util.WebCookieBridge
import app.web.page.WebHost
import app.web.bridge.JsMethod
import com.landaren.sora.web.core.bridge.WebViewJsCallbackBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.web.core.bean.JSJsonParamsBean

class CookieInfoHandler : JsMethod {
    override val aliases: Array<String> get() {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *arrayOfNulls<Any>(0)) as Array<String>
        } else arrayOf("getCookieInfo")
    }

    override fun invoke(host: WebHost, params: JSJsonParamsBean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, host, params)
            // The early return keeps a redirected call from also running the local body.
            return
        }
        if (!WebCookieBridge.checkJsPermission(
                host.getWebPage(),
                params
            )
        ) {
            // A refused page gets no callback at all, not even an error.
            return
        }
        val jSJsonCallBallParamsBean = WebViewJsCallbackBean()
        jSJsonCallBallParamsBean.retcode = 0
        // The values are read from LoginSession at call time, so a page sees the current session's
        // tokens.
        jSJsonCallBallParamsBean.data["ltoken"] = LoginSession.ltoken
        jSJsonCallBallParamsBean.data["ltuid"] = LoginSession.ltuid
        WebCookieBridge.callWebMethod(
            host.getWebPage(),
            params.callback,
            GSON.toJson(jSJsonCallBallParamsBean)
        )
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
