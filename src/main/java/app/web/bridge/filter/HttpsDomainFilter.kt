/*
 * Blocks synchronous method calls from a system WebView whose current page is not an HTTPS URL on
 * the trusted domain, and replies to the page's callback with an auth-failure code. Other calls
 * pass through unchanged, and subclasses can change the domain rule by overriding isTrustedDomain.
 */
package app.web.bridge.filter

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.URLUtil
import android.webkit.WebView
import app.common.util2.JsonUtils
import app.web.bridge.JsMethod
import app.web.page.WebHost
import f.n.h.e.a.bridge.WebBridge
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bridge.WebCallbackRetCode
import com.landaren.sora.web.core.bridge.WebViewJsCallbackBean
import java.util.Locale

/**
 * Web页HttpsHost过滤器
 */
@Suppress("MemberVisibilityCanBePrivate")
open class HttpsDomainFilter(override var next: FilterNode?) : FilterNode {

    override fun linkNext(next: FilterNode) {
        super.linkNext(next)
    }

    @SuppressLint("DefaultLocale")
    private fun isTrustedUrl(url: String): Boolean {
        if (url.isBlank()) {
            return false
        }
        val uri = Uri.parse(url)
        val host = uri.host?.lowercase(Locale.getDefault())
        return URLUtil.isHttpsUrl(url) && isTrustedDomain(host)
    }

    override fun handle(host: WebHost, params: JSJsonParamsBean, method: JsMethod): Boolean {
        // 调用来源域名校验
        val webPage = host.getWebPage()
        val isSyncCall = method.isSyncCall()
        // 仅处理systemWebView
        if (
            webPage.getHost() is WebView // systemWebView
            && isSyncCall // 同步调用
        ) {
            val curUrl = webPage.getUrl()
            // A null URL counts as untrusted; the error reply goes to params.callback, and
            // returning false stops the call.
            if (curUrl == null || !isTrustedUrl(curUrl)) {
                // 调用方法所在页域名不合法，鉴权失败
                val jsCallbackBean = WebViewJsCallbackBean()
                jsCallbackBean.retcode = WebCallbackRetCode.AUTHFAIL.code
                WebBridge.callWebMethod(webPage, params.callback, JsonUtils.gson().toJson(jsCallbackBean))
                return false
            }
        }
        return true
    }

    open fun isTrustedDomain(host: String?): Boolean {
        if (host == null) {
            return false
        }
        // The dot before the suffix makes x.corp.example pass but xcorp.example fail.
        return host == "corp.example" || host.endsWith(".corp.example")
    }
}
