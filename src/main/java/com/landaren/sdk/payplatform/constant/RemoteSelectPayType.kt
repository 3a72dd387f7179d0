/*
 * Like RemotePayType, but it adds DEFAULT ("default") and has no UNIONPAU.
 */
package com.landaren.sdk.payplatform.constant

internal enum class RemoteSelectPayType(val value: String) {
    WECHAT("wechatpay"),
    ALIPAY("alipay"),
    PCREDIT("pcredit"),
    DEFAULT("default"),
}
