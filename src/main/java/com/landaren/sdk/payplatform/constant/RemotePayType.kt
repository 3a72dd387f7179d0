/*
 * Payment types and their string values; WECHAT and ALIPAY match RemotePayPlat's strings.
 */
package com.landaren.sdk.payplatform.constant

internal enum class RemotePayType(val value: String) {
    WECHAT("wechatpay"),
    ALIPAY("alipay"),
    PCREDIT("pcredit"),
    UNIONPAU("unionpay"),
}
