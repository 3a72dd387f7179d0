/*
 * Describes one client report upload, tagging every instance with the fixed ClientReport event id
 * and name.
 */
package com.torvinor.framework.module.report

internal const val EVENT_ID = 100004
internal const val EVENT_NAME = "ClientReport"

/**
 * eventTime is whole epoch seconds at construction; eventId and eventName are read-only, so each
 * entity carries the same constants.
 */
internal class ReportEntity {
    /**
     * 游戏id
     */
    var applicationId: Int = 0

    /**
     * 游戏名
     */
    var applicationName: String = ""

    /**
     * 消息id
     */
    var msgId: String = ""

    /**
     * 事件（日志）上传时间
     */
    var eventTime: String = (System.currentTimeMillis() / 1000L).toString()

    /**
     * 事件id
     */
    val eventId: Int = EVENT_ID

    /**
     * 事件名
     */
    val eventName: String = EVENT_NAME

    /**
     * 上传内容
     */
    var uploadContent : UploadContent = UploadContent()

    /**
     * uploadContent appears through its own toString.
     */
    override fun toString(): String {
        return "ReportEntity(applicationId=$applicationId, applicationName='$applicationName', msgId='$msgId', eventTime='$eventTime', eventId=$eventId, eventName='$eventName', uploadContent=$uploadContent)"
    }


}
