package com.landaren.sdk.payplatform.constant

/**
 * @Describe 微信支付状态码
 */
object ThirdPayWXCode {
    /**
     * Negative values mean failure or cancel.
     */
    const val PAY_SUCCESS = 0 // 正常返回

    const val PAY_FAILED = -1 // 错误

    const val PAY_CANCEL = -2 // 用户取消
}
