package com.landaren.sdk.payplatform.cashier.repository

/**
 * 第三方支付回调
 *
 */
interface IThirdPayCallBack {
    /**
     * 支付成功
     * @param code 本地支付结果码
     * @param payType 支付类型
     */
    fun onSuccess(code: String?, payType: String?)

    /**
     * 支付失败
     * @param code 本地支付结果码
     * @param payType 支付类型
     * @param msg 其他字符串
     */
    fun onFailed(code: String?, payType: String?, msg: String? = null)

    /**
     * 用户取消支付
     */
    fun onCancel(code: String?, payType: String?)
}
