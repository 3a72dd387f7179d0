/*
 * Maps each payment capability to the lowercase snake_case string carried in its value field.
 */
package com.landaren.sdk.payplatform.constant

internal enum class RemotePAYAbility(val value: String) {

    APP_PAY("app_pay"),

    H5_PAY("h5_pay"),

    MINI_PROGRAM_PAY("mini_program_pay"),

    JSAPI_PAY("jsapi_pay"),

    QRCODE_PAY("qrcode_pay"), // 扫码支付

    GAME_QR_CODE_PAY("game_qrcode_pay"), // 游戏扫码支付
}
