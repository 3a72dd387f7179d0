/*
 * Two shared date formatters, both in GMT: an ISO-style pattern with a literal Z for timestamps,
 * and a slash-separated pattern for record times.
 */
package app.device

import java.text.SimpleDateFormat
import java.util.TimeZone

val isoFormat
    get() = ISO_FORMAT

val mRecordLogTimeDataFormat
    get() = SLASH_FORMAT

private val ISO_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
    timeZone = TimeZone.getTimeZone("GMT")
}

private val SLASH_FORMAT = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").apply {
    timeZone = TimeZone.getTimeZone("GMT")
}
