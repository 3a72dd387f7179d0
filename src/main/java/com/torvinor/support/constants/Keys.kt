package com.torvinor.support.constants

/**
 *
 * SP 文件 key 值
 */
object Keys {
    /**
     * combo client 配置
     */
    val COMBO_CLIENT_CONFIG: String = "combo_client_config"

    /**
     * 强制邮箱绑定提醒
     */
    val EMAIL_BIND_REMIND: String = "email_bind_remind"

    /**
     * 强制邮箱绑定提醒间隔
     */
    val EMAIL_BIND_REMIND_INTERVAL: String = "email_bind_remind_interval"

    /**
     * 是否开启谷歌支付 aid/uid 绑定
     */
    val ENABLE_BIND_GOOGLE_PAY_AID_UID: String = "enable_bind_google_pay_aid_uid"

    /**
     * 反馈页面的适配列表
     */
    val REPORT_BLACK_LIST: String = "report_black_list"

    /**
     * 邮件绑定页是否关闭绑定跳过
     */
    val DISABLE_EMAIL_BIND_SKIP: String = "disable_email_bind_skip"

    /**
     * 获取谷歌商品次数
     */
    val GET_GOOGLE_PRODUCT_INFO_RETRY_COUNT: String = "google_product_info_retry_count"

    /**
     * VALS 适配
     */
    val VALS: String = "vals"

    /**
     * 记录Kibana系统是否获取最新数据
     */
    val KIBANA_DB_IS_UPDATE: String = "kibana_db_is_update"
}
