package com.landaren.combo.interf

/**
 * Attribution is also a game lifecycle listener, so it receives game lifecycle events.
 */
interface IAttributionModule : IComboModuleInterfaceRoot ,IGameLifecycle {
    /**
     * 上报归因事件信息
     *
     * @param value 归因上报参数
     * @param columns 具体透传参数（可以是机型，区服等其他自定义内容）
     */
    fun reportAttribution(value:String,columns:Map<String,String>)

    /**
     * SDK安装，立即上报归因渠道和游戏名
     *
     * @param key 游戏名
     * @param value 渠道号
     */
    fun setCpsInfo(key:String?, value:String?)
}
