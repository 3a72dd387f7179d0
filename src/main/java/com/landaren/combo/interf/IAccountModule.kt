/*
 * Declares the account contract, where login and logout report their outcome through the callback
 * interfaces instead of return values. Through its two parents the module also takes init,
 * environment and language calls and the application lifecycle hooks. A successful login delivers
 * a ComboLoginResponseEntity that wraps the channel's own login result. getLoginData is nullable,
 * so callers must handle the case where no login data is available.
 */
package com.landaren.combo.interf

interface IAccountModule : IComboModuleInterfaceRoot, IApplicationLifecycle {

    interface ILoginCallback {
        fun onFailed(code: Int, msg: String)
        fun onSucceed(entity: ComboLoginResponseEntity)
        fun onCancel()
        fun onSwitch()
    }

    interface ILogoutCallback {
        fun onCancel()
        fun onSucceed()
        fun onFailed(code: Int, reason: String)
    }

    fun getLoginData(): LoginData?
    fun getAccountId(): String
    fun getAccountType(): String

    /**
     * accountType is the only var here, so it can be changed after the object is built; guest
     * defaults to false.
     */
    data class LoginData(
        val comboId: Long,
        val openId: String,
        val token: String,
        val heartBeat: Boolean,
        val data: String,
        var accountType: Int,
        val guest: Boolean = false,
        /** Null when the channel does not say whether the account was just registered. */
        val isNewAccount: Boolean? = null
    )

    data class ComboLoginResponseEntity(
        val channel: ChannelLoginResponseEntity,
        val openId: String,
        val comboToken: String,
        val deviceId: String,//设备ID
        val channelId: Int,
        val appId: Int,
        val accountType: Int,//渠道账号类型
    )

    data class ChannelLoginResponseEntity(
        val channelToken: String?,//渠道Token
        val uuid: String,//渠道uuid
        val isGuest: Boolean,//是否为渠道的guest账号
        val isNewAccount: Boolean,//是否为渠道的新账号
    )

    fun login(callback: ILoginCallback)

    /**
     * 打开用户中心
     */
    fun openUserCenter()

    fun logout(callback: ILogoutCallback)

    fun logoutWithoutConfirm(callback: ILogoutCallback)

    fun exitGame()

}
