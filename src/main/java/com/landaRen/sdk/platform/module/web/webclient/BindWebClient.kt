/*
 * Adds account-binding commands to BaseWebClient: bind_email, bind_mobile and bind_identity pass
 * their query values to abstract hooks, and close is swallowed. Other URLs, unknown uniwebview
 * commands included, go to BaseWebClient, which still handles title.
 */
package com.landaRen.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

abstract class BindWebClient : BaseWebClient() {

    abstract fun bindEmail(email: String?)
    abstract fun bindMobile(mobile: String?)
    abstract fun bindRealName(isSuccess: Boolean)

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        if (url?.startsWith(URL_KEY) == true) {
            val uri = Uri.parse(url)
            when (uri.authority) {
                "bind_email" -> {
                    bindEmail(uri.getQueryParameter("email"))
                    return true
                }
                "bind_mobile" -> {
                    bindMobile(uri.getQueryParameter("mobile"))
                    return true
                }
                "bind_identity" -> {
                    // Only the exact value "1" counts as success, so a missing or different succ
                    // value passes false.
                    bindRealName(uri.getQueryParameter("succ") == "1")
                    return true
                }
                "close" -> return true
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
