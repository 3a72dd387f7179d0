/*
 * Holds string keys, not message text: each constant's value is an identifier such as
 * "combo_platform_ensure".
 */
package com.torvinor.module.platform.constants

object S {
    /**
     * Most keys start with "combo_", but several below, such as tips_ok, status_code_429 and
     * file_upload_setting_camera_title, do not, so no single prefix covers them all.
     */
    const val QRCODE_FAILED: String = "combo_qrcode_failed"
    const val QRCODE_SUCCESS: String = "combo_qrcode_success"
    const val ENSURE_LOGOUT: String = "combo_platform_ensure_logout"
    const val ENSURE_EXIT: String = "combo_platform_ensure_exit"
    /**
     * The three status keys group responses by code: 429 alone, then the 5xx and 4xx ranges.
     */
    const val HTTP_BUSY_429: String = "status_code_429"
    const val HTTP_BUSY_5xx: String = "status_code_5xx"
    const val HTTP_BUSY_4xx: String = "status_code_4xx"
    const val ENSURE: String = "combo_platform_ensure"
    const val CANCEL: String = "combo_platform_cancel"
    const val TIPS_OK: String = "tips_ok"
    const val LOGIN_FIRST: String = "combo_login_first"
    const val FATIGUE_REMINDER_TIP: String = "fatigue_reminder_tip"
    const val QRCODE_TITLE: String = "combo_qrcode_title"
    const val QRCODE_NOTICE_SCAN: String = "combo_qrcode_notice_scan"
    const val INVALID_QRCODE: String = "combo_invalid_qrcode"
    const val EXPIRED_QRCODE: String = "combo_expired_qrcode"
    const val ENSURE_LOGIN_TIPS: String = "combo_ensure_login_tips"
    const val ENSURE_LOGIN: String = "combo_ensure_login"
    const val RE_LOGIN: String = "combo_re_login"
    const val QRCODE_NOTICE_PERMISSION: String = "combo_qrcode_notice_permission"
    /**
     * These two use an "oversea_" prefix instead of "combo_".
     */
    const val NEED_REALNAME: String = "oversea_realname"
    const val NEED_GUARDIAN: String = "oversea_guardian"
    const val FILE_UPLOAD_SETTING_CAMERA_TITLE: String = "file_upload_setting_camera_title"
    const val SCAN_TIPS_REQUEST_CAMERA_PERMISSION: String = "scan_tips_request_camera_permission"
    const val GO_SETTING = "combo_go_setting"
    const val GUEST_SCAN_INVALID = "combo_guest_scan_invalid"
    /**
     * Mixes camelCase and snake_case, so the key must be matched exactly as written.
     */
    const val CREATE_ORDER_FAILED = "createOrder_failed"//创建订单失败
}
