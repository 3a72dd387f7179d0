/*
 * Builds calls into the page's mhyWebBridge JavaScript function and runs them through the page's
 * host view, handing results that are not empty to an optional callback. It also writes cookies,
 * taken from the configured map or from a caller's map, onto two fixed domains through the shared
 * CookieManager. Checks on a URL's scheme and domain complete it.
 */
package f.n.h.e.a.bridge

import android.webkit.CookieManager
import app.log.Logger
import app.web.page.WebPage
import app.web.config.SoraWebManager

object WebBridge {

    /** The form its Kotlin callers name it by. */
    val instance: WebBridge get() = this

    fun callWebMethod(
        webView: WebPage,
        methodName: String,
        callbackStr: String,
        resultCallback: ResultCallback? = null
    ) {
        // Method "close" with callback "{a:1}" gives javascript:mhyWebBridge("close",{a:1}). A
        // blank callback leaves only the method name.
        val functionCall = StringBuilder()
            .append("javascript:mhyWebBridge(\"")
            .append(methodName)
            .append("\"")
            .append(if (callbackStr.isBlank()) "" else ",$callbackStr")
            .append(")")
            .toString()
        Logger.debug("callbackWebMethod url:$functionCall")
        // The call is posted to the host view so that evaluation runs on that view's UI thread.
        webView.getHost().post(EvaluateRunnable(webView, functionCall, resultCallback))
    }

    private class EvaluateRunnable(
        private val webView: WebPage,
        private val script: String,
        private val resultCallback: ResultCallback?
    ) : Runnable {
        override fun run() {
            webView.evaluateJs(script) {
                // Blank results and the literal string "null" are dropped, so the callback only
                // ever sees real values.
                if (it.isNotBlank() && it != "null") {
                    resultCallback?.onResult(it)
                }
            }
        }
    }

    fun syncCookies(): Boolean {
        val cookieManager: CookieManager = CookieManager.getInstance()
        val cookieMap = SoraWebManager.config.getCookieMap()
        // Each entry is written to both domains with the same cookie string.
        for ((key, value) in cookieMap) {
            val cookie = formatCookie(key, value)
            cookieManager.setCookie(".portal.example", cookie)
            cookieManager.setCookie(".community.example", cookie)
        }
        val newCookie = cookieManager.getCookie(".portal.example")
        Logger.debug("syncCookie newCookie:$newCookie")
        // Success is judged only by whether the first domain now has any cookie at all.
        return !newCookie.isNullOrBlank()
    }

    private fun formatCookie(key: String, value: String): String {
        // Key "sid" with value "x" gives "sid=x;", and an empty value gives "sid=;".
        return "$key=$value;"
    }

    fun isHttpUrl(url: String?): Boolean {
        // A null URL yields false, and any string that begins with "http" yields true.
        return url?.startsWith("http") == true || url?.startsWith("https") == true
    }

    fun setCookies(map: HashMap<String, String>) {
        //清除旧的cookie
        val cookies2Clear = hashMapOf<String, String>()
        for ((key: String, value: String) in map) {
            // Each incoming key is first written with an empty value. The loop below then writes
            // the new values over them.
            cookies2Clear[key] = ""
        }
        val cookieManager: CookieManager = CookieManager.getInstance()
        for ((key, value) in cookies2Clear) {
            val cookie = formatCookie(key, value)
            cookieManager.setCookie(".portal.example", cookie)
            cookieManager.setCookie(".community.example", cookie)
        }
        for ((key, value) in map) {
            val cookie = formatCookie(key, value)
            cookieManager.setCookie(".portal.example", cookie)
            cookieManager.setCookie(".community.example", cookie)
        }
    }

    /**
     * This is a plain substring match anywhere in the URL, including its path or query.
     */
    fun isGameDomain(url: String) = url.contains(".portal.example") || url.contains(".community.example")
}
