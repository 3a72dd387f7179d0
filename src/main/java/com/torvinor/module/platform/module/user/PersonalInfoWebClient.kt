/*
 * Web client for the personal info dialog that reports every URL load attempt to the H5 log, then
 * intercepts URLs that start with URL_KEY. Among intercepted URLs, those whose authority is title
 * are consumed silently. All other intercepted URLs are forwarded as a notification on the
 * uniwebview channel, the same channel PersonalInfoViewUtils uses for its close notice. URLs that
 * do not match go to the base client's handling.
 */
package com.torvinor.module.platform.module.user

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.combo.framework.InvokeNotify
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PersonalInfoWebClient : BaseWebClient() {
    companion object {
        private var runtimeDirector: RuntimeDirector? = null
        const val UNI_WEBVIEW = "uniwebview"
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    arrayOf(
                        view,
                        url
                    )
                ) as Boolean
            }
        }

        // The report is sent for every call that is not redirected, before any filtering, so
        // non-matching URLs are logged too.
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            HashMap<String, String?>().apply {
                put("url", url)
                put("mdk_webview_client", "PersonalInfoWebClient")
            }, WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )

        // TextUtils.isEmpty covers both null and empty; the safe call with == true makes a null
        // url fall through to the base client.
        if (!TextUtils.isEmpty(url) && url?.startsWith(URL_KEY) == true) {
            val uri = Uri.parse(url)
            when (uri.authority) {
                "title" -> {
                    return true
                }
                else -> {
                    InvokeNotify.notify(
                        "uniwebview",
                        url
                    )
                }
            }
            // Returning true stops the WebView from loading any intercepted URL itself.
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }
}
