package com.landaren.combo.trace

import android.annotation.SuppressLint
import android.content.Context
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Production report hosts; the dev pair below mirrors these for China and overseas.
 */
internal const val KIBANA_CHINA = "https://minor-api.report-cn.example/"
internal const val KIBANA_OS = "https://minor-api-os.report-global.example/"

internal const val KIBANA_DEV = "https://devapi-takumi.report-cn.example/"
internal const val KIBANA_DEV_OS = "https://devapi-os-takumi.report-global.example/"

/**当前传入的app context*/
lateinit var applicationContext: Context

/**@timestamp 时间记录*/
@SuppressLint("SimpleDateFormat")
internal val mTimestampDataFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
    // The pattern prints a literal 'Z', so the zone must be GMT or the suffix would mislabel local
    // time.
    this.timeZone = TimeZone.getTimeZone("GMT")
}

/**tk_time 时间记录*/
@SuppressLint("SimpleDateFormat")
internal val tkTimeDataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").apply {
    // tk_time carries no zone marker; it is always rendered in GMT+8 regardless of device zone.
    this.timeZone = TimeZone.getTimeZone("GMT+8:00")
}
