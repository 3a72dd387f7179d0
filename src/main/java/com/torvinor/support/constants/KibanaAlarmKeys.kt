/*
 * Names the field keys of an alarm record, grouped into a common module field, request details,
 * response details and tk fields.
 */
package com.torvinor.support.constants

/**
 * 报警信息 key
 */
object KibanaAlarmKeys {
    // 公共部分
    const val KEY_MODULE = "module"

    // 请求部分
    const val KEY_URL = "network_url"
    /**
     * Each moment is recorded under two keys, a millis key and a separate time key, and both
     * request sending and response receipt follow this pattern.
     */
    const val KEY_SENT_REQUEST_TIMESTAMP = "sent_request_millis"
    const val KEY_SENT_REQUEST_TIME = "sent_request_time"
    const val KEY_REQUEST_DATA = "net_request_body"

    // 返回部分
    const val KEY_HTTP_CODE = "network_status_code"
    const val KEY_ERROR_CODE = "network_error_code"
    const val KEY_RESPONSE_DATA = "network_data"
    const val KEY_RECEIVE_RESPONSE_TIMESTAMP = "receive_response_millis"
    const val KEY_RECEIVE_RESPONSE_TIME = "receive_response_time"

    // tk 部分
    const val KEY_TK_CODE = "tk_code"
    const val KEY_TK_MESSAGE = "tk_message"
    const val KEY_TK_REQUEST_ID = "tk_request_id"
}
