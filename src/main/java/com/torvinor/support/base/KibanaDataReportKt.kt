/*
 * Holds the shared applicationContext that KibanaDataReport.init assigns, the four base URLs that
 * getUrl chooses between, and two GMT date formats.
 */
package com.torvinor.support.base

import android.content.Context
import java.text.SimpleDateFormat
import java.util.TimeZone

lateinit var applicationContext: Context

const val KIBANA_DEV = "https://dev-api.example/"
const val KIBANA_DEV_OS = "https://dev-api-os.example/"
const val KIBANA_CHINA = "https://api.example/"
const val KIBANA_OS = "https://api-os.example/"

val mTimestampDataFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
    timeZone = TimeZone.getTimeZone("GMT")
}
val mRecordLogTimeDataFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").apply {
    timeZone = TimeZone.getTimeZone("GMT")
}
