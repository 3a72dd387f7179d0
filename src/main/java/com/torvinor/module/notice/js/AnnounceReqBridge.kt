/*
 * Handles a report URL sent by the page. While the notice dialog is showing, it sends a GET at
 * once; otherwise it queues the URL in the dialog's cacheReportUrlFromH5 list.
 */
package com.torvinor.module.notice.js

import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.module.notice.NoticeDialog
import com.torvinor.support.basewebview.js.BaseBridge
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.SimpleCallback
import org.json.JSONObject

class AnnounceReqBridge(private val noticeDialog: NoticeDialog) : BaseBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?) {
        val url = data?.optString("url")
        if (noticeDialog.isShowing) {
            // Both success and failure are ignored, so nothing retries a failed report.
            OkhttpHelper.get(url, null, object : SimpleCallback<Any?>() {
                override fun onUiSuccess(result: Any?) {
                }

                override fun onUiFailure(code: Int, msg: String?) {
                }
            })
        } else {
            // Keep the report URL until the dialog is shown
            if (TextUtils.isEmpty(url)) {
                return
            }
            // The empty check above guarantees a value here, so !! cannot throw.
            noticeDialog.cacheReportUrlFromH5.add(url!!)
        }
    }

}
