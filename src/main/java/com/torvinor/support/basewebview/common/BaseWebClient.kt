package com.torvinor.support.basewebview.common

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.web.BaseWebViewClient

open class BaseWebClient : BaseWebViewClient() {
    /**
     * Set from outside, for example by CommonDialogWebView when it installs this client, and
     * replaced by each later assignment.
     */
    var subscriber: LoadUrlSubscriber? = null


    private var isFirst = true

    interface LoadUrlSubscriber {
        fun finish(view: WebView?, url: String?)
        fun onError(errorUrl: String?)
        fun onStart()
        fun updateTitle(msg: String?)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        subscriber?.finish(view, url)
        val map = HashMap<String, String?>()
        map["url"] = url
        WebviewH5Log.h5Report(
            "webview_client_callback_page_finished",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            map,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        subscriber?.onStart()
        val map = HashMap<String, String?>()
        map["url"] = url
        WebviewH5Log.h5Report(
            "webview_client_callback_page_started",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            map,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        val map = HashMap<String, String?>()
        map["error_url"] = failingUrl
        map["error_code"] = errorCode.toString()
        map["error_description"] = description
        WebviewH5Log.h5Report(
            "webview_client_callback_received_error",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            map,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        // Copied to a local because the property is a mutable var, so the null check and the call
        // act on the same object.
        val currentSubscriber = subscriber
        if (currentSubscriber != null) {
            currentSubscriber.onError(failingUrl)
        } else {
            // The base class only handles the error when no subscriber is set.
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("title" == uri.authority) {
                val title = uri.getQueryParameter("title")
                subscriber?.updateTitle(title)
            }
            // Returning true stops the WebView from trying to load the custom scheme.
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }


    companion object {
        val URL_KEY = "uniwebview://"
    }
}
