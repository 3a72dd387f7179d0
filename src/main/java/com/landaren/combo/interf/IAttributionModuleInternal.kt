package com.landaren.combo.interf

/**
 * Internal extension adding login, order and pay reporting plus stored provider values.
 */
interface IAttributionModuleInternal:IAttributionModule {
    /**
     * 上报登录事件
     */
    fun reportLogin(payload:Map<String,String>)
    /**
     * 上报下单事件
     */
    fun reportOrder(payload:Map<String,String>)
    /**
     * 上报支付事件
     */
    fun reportPay(payload:Map<String,String>)

    /**
     * 更新本地存储的值
     * @param providerKey 字典中的键值
     * @param providerValue 当前的字符串值
     */
    fun updateProviderValue(providerKey:String,providerValue:String)
    /**
     * 初始化合规
     */
    fun setOnAttributionInit(block:()->Unit)
}
