package com.torvinor.module.notice

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.web.BaseWebViewClient

/**
 * BaseWebClient
 * 提供公告基础的拦截能力
 *
 */
open class BaseWebClient: BaseWebViewClient() {

    var isFirst = true

    interface LoadUrlSubscriber{
        fun finish(url: String?)
        fun onError()
        fun updateTitle(title:String?)
    }

    var subscriber: LoadUrlSubscriber? = null

    override fun onPageFinished(view: WebView?, url: String?) {
        // Notifies the subscriber before the base class handles the finished page.
        if(subscriber!=null){
            subscriber!!.finish(url)
        }
        super.onPageFinished(view, url)

    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        ComboLog.d("shouldOverrideUrlLoading url1 :$url")
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        if (url!!.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("title" == uri.authority) {
                val title = uri.getQueryParameter("title")
                if (subscriber != null) {
                    subscriber!!.updateTitle(title)
                }
            } else {
                NoticeHandler.getInstance().callNotify("notice_notify_uniwebview", url)
            }
            // Returning true stops the WebView from loading the URL itself.
            return true
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    companion object {
        val URL_KEY = "uniwebview://"
    }


}
