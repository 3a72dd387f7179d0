package com.landaren.sdk.payplatform.constant

/**
 * 用于native向h5的返回状态码
 */
internal object NativeToH5Code {

    /**
     * Zero means success; failures are negative.
     */
    const val SUCCESS = 0 // 成功

    const val PAY_ERROR = -1 // 支付失败

    const val PAY_CANCEL = -2 // 支付取消

    const val PAY_NOT_INSTALL_WX = -3 // 未安装微信

    const val PAY_NOT_INSTALL_ALIPAY = -4 // 未安装支付宝
}
