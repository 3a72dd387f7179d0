package com.landaren.sdk.payplatform.constant

/**
 * The pay method a pay platform and pay type pair stands for.
 */
enum class RemotePAYMethod {
    /**
     * Each name is the pay platform first, then the pay type, as in UMS_WECHAT.
     */
    ALI_ALIPAY,
    ALI_PCREDIT,
    WECHAT_WECHAT,
    UMS_ALIPAY,
    UMS_WECHAT,
    UMS_UNIONPAY,
}
