/*
 * Answers the web page's getActionTicket bridge call by fetching an action ticket from CloudApi
 * and returning it to the page. The request uses the session's ltuid and stoken together with the
 * action_type from the page's payload. Nothing is requested unless
 * WebCookieBridge.checkJsPermission accepts the page and params. Both members first check the
 * shared runtimeDirector, and when it reports a redirect for their index, the call goes to
 * invocationDispatch instead.
 */
package app.platform.cloud.jsbridge

import android.annotation.SuppressLint
import app.cloud.api.CloudApi
import app.cloud.api.ErrorHandler
import app.zennorio.report.LoginSession
import app.common.util.GSON
import app.common.util.WebCookieBridge
import app.common.util.AppUtil.applySchedulers
import app.buildinfo.ServiceLocator
import app.web.page.WebHost
import app.web.bridge.JsMethod
import com.landaren.zennorio.commonlib.bean.CGJSJsonParamsBean
import com.landaren.sora.web.core.bridge.WebViewJsCallbackBean
import com.landaren.zennorio.login.bean.ActionTicketBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bean.toPayloadBean
import io.reactivex.functions.Consumer

class ActionTicketHandler : JsMethod {
    override val aliases: Array<String> get() {
        val runtimeDirector = runtimeDirector
        // Index 0 belongs to this getter; when there is no redirect, the names come from
        // methodNames.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *arrayOfNulls<Any>(0)) as Array<String>
        } else methodNames
    }

    @SuppressLint("CheckResult")
    override fun invoke(host: WebHost, params: JSJsonParamsBean) {
        val runtimeDirector = runtimeDirector
        // Index 1 belongs to invoke; a redirected call skips the permission check and the request
        // below.
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, host, params)
        } else {
            // The payload is parsed before the permission check, so it is parsed even for pages
            // that are then refused.
            val payLoadBean = params.toPayloadBean(CGJSJsonParamsBean::class.java)
            if (WebCookieBridge.checkJsPermission(
                    host.getWebPage(),
                    params
                )
            ) {
                val applySchedulers = applySchedulers(
                    ServiceLocator.ServiceFactory.get(
                        CloudApi::class.java
                    ).getActionTicketBySToken(
                        LoginSession.ltuid,
                        LoginSession.stoken,
                        payLoadBean.action_type
                    )
                )
                // Success sends the ticket bean as JSON to params.callback. Failure sends a
                // WebViewJsCallbackBean with the error code and message to the same callback. The
                // Disposable is dropped, which is why CheckResult is suppressed.
                applySchedulers.subscribe(Consumer { actionTicketBean: ActionTicketBean ->
                    WebCookieBridge.callWebMethod(
                        host.getWebPage(),
                        params.callback,
                        GSON.toJson(actionTicketBean)
                    )
                }, ErrorHandler { i: Int, msg: String ->
                    WebCookieBridge.callWebMethod(
                        host.getWebPage(),
                        params.callback,
                        GSON.toJson(
                            WebViewJsCallbackBean(
                                i,
                                msg
                            )
                        )
                    )
                })
            }
        }
    }

    @JvmField
    val methodNames: Array<String> = arrayOf("getActionTicket")

    /**
     * A single nullable runtimeDirector is shared by every instance, and null means both members
     * run their own bodies.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
