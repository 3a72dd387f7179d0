/*
 * Pairs each payment platform with the string stored in value.
 */
package com.landaren.sdk.payplatform.constant

internal enum class RemotePayPlat(val value: String) {

    WECHAT("wechatpay"),

    ALIPAY("alipay"),

    CBINAUMS("chinaums"),
}
