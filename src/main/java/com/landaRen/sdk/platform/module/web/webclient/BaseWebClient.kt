package com.landaRen.sdk.platform.module.web.webclient

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.web.BaseWebViewClient

open class BaseWebClient : BaseWebViewClient() {

    companion object {
        /**
         * This prefix marks a URL as a command from the page to the app, and the URI authority
         * names the command.
         */
        val URL_KEY = "uniwebview://"
    }

    interface LoadUrlSubscriber {
        fun onError()
        fun finish(url: String?)
        fun updateTitle(title: String?)
    }

    var subscriber: LoadUrlSubscriber? = null
    private var isFirst = true

    override fun onPageFinished(view: WebView?, url: String?) {
        subscriber?.finish(url)
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // With a subscriber set, the error goes only to it, and super runs only when subscriber is
        // null.
        subscriber?.onError() ?: super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        if (url?.startsWith(URL_KEY) == true) {
            val uri = Uri.parse(url)
            when (uri.authority) {
                "title" -> {
                    // Plain let runs even on null, so a missing title parameter calls
                    // updateTitle(null).
                    uri.getQueryParameter("title").let {
                        subscriber?.updateTitle(it)
                    }
                }
            }

            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }


}
