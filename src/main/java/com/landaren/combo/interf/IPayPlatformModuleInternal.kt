package com.landaren.combo.interf

import com.landaren.combo.base.IInvokeCallback

/**
 * 支付模块内部接口，实现不可暴露
 */
interface IPayPlatformModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 拉起购买支付请求
     */
    fun startPay(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        callback: IInvokeCallback)

    /**
     * 该订单是否符合直接使用商户支付
     */
    fun didUsePayPlatform(): Boolean
}
