/*
 * Passes the page's important red point state on to the notice dialog.
 */
package com.torvinor.module.notice.js

import android.webkit.WebView
import com.torvinor.module.notice.NoticeDialog
import com.torvinor.support.basewebview.js.BaseBridge
import org.json.JSONObject

/**
 * <pre>
 *     desc   ： 发送 notify: 公告重点红点 事件
 *
 * </pre>
 */
class AnnounceImportantRedPointBridge(private val noticeDialog: NoticeDialog) : BaseBridge() {
    override fun invoke(webView: WebView?, msg: JSONObject?, callback: String?) {
        // optString gives an empty string when state is absent; null reaches the dialog only when
        // msg itself is null.
        noticeDialog.importantRedPointStateChange(msg?.optString("state"))
    }
}
