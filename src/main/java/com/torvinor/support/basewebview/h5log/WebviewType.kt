/*
 * Kinds of webview a report can name; webviewType is the text sent as webview_type.
 */
package com.torvinor.support.basewebview.h5log

enum class WebviewType(val webviewType: String) {
    WEBVIEW_TYPE_ACTIVITY("webview_type_activity"),
    WEBVIEW_TYPE_NOTICE("webview_type_notice"),
    WEBVIEW_TYPE_UA("webview_type_ua"),
    WEBVIEW_TYPE_MDK_OR_CHANNEL("webview_type_mdk_or_channel");
}
