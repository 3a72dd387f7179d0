/*
 * Trade types keyed by numeric strings, from "1" for IOS to "6".
 */
package com.landaren.sdk.payplatform.constant

/**
 * @Describe 交易类型
 */
internal enum class RemoteTradeType(val value: String) {

    IOS("1"),

    ANDROID("2"),

    PC("3"),

    QRCODE("4"),

    H5("5"),

    WECHAT_WAP("6")
}
