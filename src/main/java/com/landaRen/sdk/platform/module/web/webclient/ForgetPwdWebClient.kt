/*
 * Handles the register and login commands from a password-recovery page by passing the username
 * and password query values to onSuccess. Anything else is left to BaseWebClient.
 */
package com.landaRen.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils

abstract class ForgetPwdWebClient : BaseWebClient() {

    abstract fun onSuccess(username: String?, password: String?)

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // the query may carry credentials, so it is left out of the log
        LogUtils.d("shouldOverrideUrlLoading url :${url?.substringBefore('?')}")
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        if (url?.startsWith(URL_KEY) == true) {
            val uri = Uri.parse(url)
            when (uri.authority) {
                "register", "login" -> {
                    onSuccess(uri.getQueryParameter("username"), uri.getQueryParameter("password"))
                    return true
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

}
