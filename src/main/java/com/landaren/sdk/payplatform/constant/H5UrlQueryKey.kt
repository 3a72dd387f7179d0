/*
 * Query parameter names the native side uses to pass cashier id, payment availability, language,
 * token, game, lifecycle id, order and system info, WeChat app id and A/B results to the H5 page.
 */
package com.landaren.sdk.payplatform.constant

/**
 * 原生向H5传递信息的key
 */
object H5UrlQueryKey {

    const val CASHIER_ID = "cashier_id"

    const val WECHAT_AVAILABLE = "wechat_available"

    const val ALIPAY_AVAILABLE = "alipay_available"

    const val LANG = "lang"

    const val JWT = "jwt"

    const val GAME_BIZ = "game_biz"

    const val LIFECYCLE_ID = "lifecycle_id"

    const val ORDER_INFO = "order_info"

    const val WECHAT_APP_ID = "wechat_app_id"

    /**
     * Same string as H5SysInfoKey.SYS_INFO.
     */
    const val SYS_INFO = "sys_info"

    // 用户营销AB测试结果 key
    const val USER_MARKETING_AB_RESULT = "disable_market"

    // 支付方式折叠逻辑
    const val FOLD_OTHER_AB_RESULT = "fold_other"
}
