/*
 * Extends the account contract with a channel-specific logout type code.
 */
package com.landaren.combo.interf

interface IChannelModule : IAccountModule {
    /** 渠道登出类型
     */
    fun logoutType(): Int
}
