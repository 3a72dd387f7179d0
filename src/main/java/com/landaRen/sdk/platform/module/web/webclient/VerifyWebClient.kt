/*
 * Listens for the result of a verification page: verify_success calls onSuccess, and
 * ticket_invalid passes the optional message to onTicketInvalid. Both return true, and other
 * commands and normal links are left to BaseWebClient.
 */
package com.landaRen.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils

abstract class VerifyWebClient : BaseWebClient() {

    abstract fun onSuccess()

    abstract fun onTicketInvalid(message: String?)

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        if (url?.startsWith(URL_KEY) == true) {
            val uri = Uri.parse(url)

            when (uri.authority) {
                "verify_success" -> {
                    onSuccess()
                }
                "ticket_invalid" -> {
                    // The message is null when the parameter is absent, which the nullable hook
                    // signature allows.
                    onTicketInvalid(uri.getQueryParameter("message"))
                }
                else->{
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
            return true

        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
