/*
 * Names the configuration keys used by combo features: email binding and its reminders, Google Pay
 * retries and binding, HTTP keep-alive, report blacklisting, web notice watermarks, pay platform
 * H5 limits and web view tracking. Matching is by exact string, so changing a value changes which
 * config entry it refers to.
 */
package com.torvinor.support.constants

object ComboConfigKeys {
    const val DISABLE_EMAIL_BIND_SKIP = "disable_email_bind_skip"

    const val ENABLE_BIND_GOOGLE_PAY_AID_UID = "enable_bind_google_pay_aid_uid"

    /**
     * google支付拉取商品详情的重新次数
     */
    const val GET_GOOGLE_PRODUCT_INFO_RETRY_COUNT = "google_product_info_retry_count"

    const val KIBANA_DB_IS_UPDATE = "kibana_db_is_update"

    const val EMAIL_BIND_REMIND = "email_bind_remind"
    const val EMAIL_BIND_REMIND_INTERVAL = "email_bind_remind_interval"
    const val COMBO_CLIENT_CONFIG = "combo_client_config"

    const val HTTP_KEEP_ALIVE_TIME = "http_keep_alive_time"

    const val REPORT_BLACK_LIST = "report_black_list"

    const val VALS = "vals"

    const val WATER_MARK_ENABLE_WEB_NOTICE = "watermark_enable_web_notice"

    const val PAY_PLATFORM_H5_LOADING_LIMIT = "pay_platform_h5_loading_limit"

    const val WEB_VIEW_TRACK_DIVISOR = "webview_track_divisor"

    const val MYS_AUTH_SUPPORT_VERSION = "mys_auth_support_version"

    const val PAY_PLATFORM_BLOCK_H5_CASHIER = "pay_platform_block_h5_cashier"

}
