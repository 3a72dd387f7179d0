/*
 * Push module hooks taking a nullable server switch flag and a nullable alias type.
 */
package com.landaren.combo.interf

interface IPushModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {
    /**
     * 登录完成，触发进行推送状态修改
     */
    fun pushSwitchConfig(serverConfig: Boolean?)

    /**
     * 设置推送别名类型
     */
    fun setAliasType(aliasType: String?)

}
