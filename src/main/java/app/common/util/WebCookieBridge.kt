/*
 * Writes login tokens into the WebView cookie store for two domains and gates JavaScript bridge
 * calls from web pages. syncLoginCookies reads tokens from private shared preferences,
 * buildCookieMap expands them into seven cookie names, and formatCookie renders each pair as
 * key=value; for both domains. clearCookies runs the same path with empty values, and
 * syncCookieToken updates one cookie. checkJsPermission refuses calls from pages off those domains
 * or from logged-out users by sending an error code back through callWebMethod, which posts a
 * WebCallbackRunnable to the page's host view.
 */
package app.common.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import app.zennorio.report.LoginSession
import app.logging.Logger
import app.runtime.EmptyArray
import app.web.page.WebPage
import com.landaren.sora.web.core.bridge.WebViewJsCallbackBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.web.core.bean.JSJsonParamsBean

/**
 * Web cookie Bridge
 * 主要处理h5业务
 */
object WebCookieBridge {

    @JvmField
    var m__m: RuntimeDirector? = null

    fun clearCookies() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, *EmptyArray.EMPTY)
            return
        }
        //①.获取CookieManager
        val cookieManager = CookieManager.getInstance()
        // Writes the same seven keys as a sync, each with an empty value, to both domains.
        buildCookieMap("", "", "", "", "").forEach {
            val cookie = formatCookie(it.key, it.value)
            cookieManager.setCookie(
                ".studio-alt.example", cookie
            )
            cookieManager.setCookie(
                ".studio.example", cookie
            )
        }
    }

    fun syncLoginCookies(context: Context): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, context) as Boolean
        }
        //①.获取CookieManager
        val cookieManager = CookieManager.getInstance()

        // Missing keys fall back to the given non-null defaults, which is why the non-null
        // assertions below hold for absent entries.
        val preferences = context.getSharedPreferences("mihoyo_login", Context.MODE_PRIVATE)
        val ltoken = preferences.getString("login_ltoken", "")
        val stoken = preferences.getString("login_stoken", "")
        val ltuid = preferences.getString("account_uid", "")
        val cookieToken = preferences.getString("sp_cookie_token", "")
        val loginTicket = preferences.getString("login_ticket", "")
        // The account_uid value feeds three cookies: ltuid, stuid and account_id.
        buildCookieMap(stoken!!, ltoken!!, ltuid!!, cookieToken!!, loginTicket!!).forEach {
            val cookie = formatCookie(it.key, it.value)
            cookieManager.setCookie(
                ".studio-alt.example", cookie
            )
            cookieManager.setCookie(
                ".studio.example", cookie
            )
        }
        // 获取cookie
        val newCookie = cookieManager.getCookie(".studio.example")
        Logger.debug("kkkkkkkk", "syncCookie newCookie set:${!TextUtils.isEmpty(newCookie)}")
        return !TextUtils.isEmpty(newCookie)
    }

    fun syncCookieToken(cookieToken: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, cookieToken)
            return
        }
        //①.获取CookieManager
        val cookieManager = CookieManager.getInstance()
        // Only one of the two domains is updated here, unlike the two-domain writes in the sync
        // and clear paths.
        cookieManager.setCookie(
            ".studio.example", formatCookie("cookie_token", cookieToken)
        )
        // 获取cookie
        val newCookie = cookieManager.getCookie(".studio.example")
        Logger.debug("kkkkkkkk", "syncCookie newCookie set:${!TextUtils.isEmpty(newCookie)}")
    }

    private fun buildCookieMap(
        stoken: String,
        ltoken: String,
        accountId: String,
        cookieToken: String,
        loginTicket: String
    ): MutableMap<String, String> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this,
                stoken, ltoken, accountId, cookieToken, loginTicket) as MutableMap<String, String>
        }
        // The map is a HashMap, so the order in which cookies are set is not fixed; every key is
        // distinct, so the order does not change the result.
        val cookieMapPlus: MutableMap<String, String> = HashMap()
        cookieMapPlus["stoken"] = stoken
        cookieMapPlus["ltoken"] = ltoken
        cookieMapPlus["ltuid"] = accountId
        cookieMapPlus["stuid"] = accountId
        cookieMapPlus["account_id"] = accountId
        cookieMapPlus["cookie_token"] = cookieToken
        cookieMapPlus["login_ticket"] = loginTicket
        Logger.debug("web", "cookie --> ltuid:$accountId account_id:$accountId")
        return cookieMapPlus
    }

    /**
     * Example: key ltuid with value 12345 becomes ltuid=12345; with no escaping and no cookie
     * attributes added.
     */
    private fun formatCookie(key: String, value: String): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, key, value) as String
        } else "$key=$value;"
    }

    /**
     * 此处需要检查域名安全性
     */
    fun checkJsPermission(
        webView: WebPage,
        jSJsonParamsBean: JSJsonParamsBean,
        checkDouhHost: Boolean = true,
        checkLogin: Boolean = true
    ): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, webView, jSJsonParamsBean, checkDouhHost,
                checkLogin) as Boolean
        } else {
            // Host checking is skipped in debug mode or when checkDouhHost is false. A null page
            // URL parses as empty, has no scheme and fails the https test.
            if (checkDouhHost && !CommonUtils.isDebugMode()) {
                val uri = Uri.parse(webView.getUrl() ?: "")
                if (!"https".equals(uri.scheme, ignoreCase = true) || !isStudioHost(uri.host)) {
                    val callbackBean = WebViewJsCallbackBean()
                    // 403 goes back through the page's own callback name, and the method then
                    // returns false without running the login check.
                    callbackBean.retcode = 403
                    callWebMethod(
                        webView, jSJsonParamsBean.callback, GSON.toJson(callbackBean)
                    )
                    return false
                }
            }
            // -100 reports a missing login; a caller passing checkLogin = false skips this, and
            // true is returned only when every enabled check passes.
            if (!LoginSession.isLoggedIn() && checkLogin) {
                val callbackBean = WebViewJsCallbackBean()
                callbackBean.retcode = -100
                callWebMethod(
                    webView, jSJsonParamsBean.callback, GSON.toJson(callbackBean)
                )
                return false
            }
            true
        }
    }

    private fun isStudioHost(host: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        val lowerHost = host.lowercase()
        // Matches either listed domain itself or any subdomain of it, case-insensitively. Example:
        // a.studio.example and STUDIO.example pass; xstudio.example fails because it does not end
        // with the leading-dot suffix.
        return listOf(".studio.example", ".studio-alt.example").any {
            lowerHost.endsWith(it) || lowerHost == it.substring(1)
        }
    }

    /**
     * Runs on the host view's thread after callWebMethod posts it; callbackStr only chooses which
     * script runs, since js already embeds it.
     */
    class WebCallbackRunnable(
        private val callbackStr: String?,
        private val webView: WebPage,
        private val methodName: String,
        private val callback: WebCallback?,
        private val js: String
    ) : Runnable {
        override fun run() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
            // A non-blank payload runs the prepared js with methodName and payload; a blank or
            // null payload calls the bridge function with methodName alone.
            if (callbackStr != null && !callbackStr.isBlank()) {
                webView.evaluateJs(
                    js
                ) {
                    Logger.debug("kkkkkkkk", "callbackWebMethod callback -> $it")
                    // The evaluation result arrives as a string; blank results and the literal
                    // text null are dropped and never reach callback.
                    if (it.isNotBlank() && it != "null") {
                        callback?.onResult(it)
                    }
                }
            } else {
                webView.evaluateJs(
                    "javascript:mhyWebBridge(\"" + methodName + "\")"
                ) {
                    Logger.debug("kkkkkkkk", "callbackWebMethod callback -> $it")
                    if (it.isNotBlank() && it != "null") {
                        callback?.onResult(it)
                    }
                }
            }
        }

        companion object {
            /**
             * run reads this nested field, not the outer object's m__m, because the nested class's
             * companion is resolved first.
             */
            @JvmField
            var m__m: RuntimeDirector? = null
        }

    }

    fun callWebMethod(
        webView: WebPage, methodName: String, callbackStr: String, callback: WebCallback? = null
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, webView, methodName,
                callbackStr, callback)
            return
        }
        // callbackStr is inserted as raw script text, not quoted, so it must already be a valid
        // JavaScript expression such as JSON; methodName goes inside double quotes without
        // escaping.
        val js = "javascript:mhyWebBridge(\"" + methodName + "\"," + callbackStr + ")"
        Logger.debug("kkkkkkkk", "callbackWebMethod url --> $js")
        // Posting to the host view defers evaluation to that view's message queue, so this method
        // returns before the script runs and any callback fires later.
        webView.getHost().post(WebCallbackRunnable(callbackStr, webView, methodName, callback, js))
    }

    interface WebCallback {
        fun onResult(result: String)
    }
}
