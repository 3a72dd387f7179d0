/*
 * Holds event-name strings for notice-module logging; each can be passed as the event argument of
 * NoticeH5Log.h5Report.
 */
package com.torvinor.module.notice.h5log

object NoticeH5LogConstFunction {
    const val PIC_CLICK = "notice_pic_click"
    const val PIC_DOWNLOAD_FINISHED = "notice_pic_download_finished"
    const val NOTICE_RED_POINT_CHANGE = "notice_red_point_change"
    const val NOTICE_IMPORTANT_RED_POINT_CHANGE = "notice_important_red_point_change"
    const val NOTICE_LOADING_OVER_TIME = "notice_webview_load_over_time"
}
