/*
 * Maps user-center commands to abstract hooks: token problems, password change, account switch,
 * account deletion and binding. Known commands return true after their hook runs. Unknown ones
 * pass to BaseWebClient, so title still works here.
 */
package com.landaRen.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils

abstract class UserCenterWebClient : BaseWebClient() {
    abstract fun tokenError()

    abstract fun tokenInvalid(message: String)

    abstract fun changePwd(token: String)

    abstract fun logout()

    abstract fun unRegister()

    abstract fun bind()

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // the query may carry a token, so it is left out of the log
        LogUtils.d("UserCenterWebClient->" + "shouldOverrideUrlLoading:${url?.substringBefore('?')}")
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        if (url?.startsWith(URL_KEY) == true) {
            val uri = Uri.parse(url)
            when (uri.authority) {
                "token_error" -> {
                    tokenError()
                }
                "token_invalid" -> {
                    // The hook runs only when message is present, yet the URL is still consumed
                    // with true.
                    uri.getQueryParameter("message")?.let { tokenInvalid(it) }
                }
                "login" -> {
                    // The login command carries the token that is passed to changePwd, and without
                    // a token nothing is called.
                    uri.getQueryParameter("token")?.let { changePwd(it) }
                }
                "switch_account" -> {
                    logout()
                }
                "account_delete" -> {
                    unRegister()
                }
                "bind_account"->{
                    bind()
                }
                else -> return super.shouldOverrideUrlLoading(view, url)
            }
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

}
