/*
 * Forwards the red point state sent by the page to the dialog's redPointChange.
 */
package com.torvinor.module.notice.js

import android.webkit.WebView
import com.torvinor.module.notice.NoticeDialog
import com.torvinor.support.basewebview.js.BaseBridge
import org.json.JSONObject

/**
 * <pre>
 *     desc   ： 发送 notify: 公告小红点 事件
 *
 * </pre>
 */
class AnnounceRedPointBridge(private val noticeDialog: NoticeDialog) : BaseBridge() {
    override fun invoke(webView: WebView?, msg: JSONObject?, callback: String?) {
        // A missing msg passes null, while a missing state key passes an empty string from
        // optString.
        noticeDialog.redPointChange(msg?.optString("state"))

    }
}
