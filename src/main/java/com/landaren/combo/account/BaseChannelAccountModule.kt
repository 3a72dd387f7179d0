/*
 * Supplies default answers for CN channel features a channel does not implement. The defaults are
 * no anti-addiction interval, an immediate anti-addiction pass, login data copied from SDKData, an
 * empty passport app id and QR map, dialog-free logout and personal info through
 * ChannelPersonlInfoUtils. Its own companion runtimeDirector shadows the one in BaseAccountModule,
 * so the indices here are separate from the base class's.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

abstract class BaseChannelAccountModule : BaseAccountModule(), ICNChannelModule {
    companion object {
        // Hotfix redirection hook
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
    override fun antiAddictionIntervalTime(): Long {


        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(3) == true) {
            return (runtimeDirector.invocationDispatch(3,
                    this,
                    arrayOf()) as Long)
        } else {
            // The default when no channel overrides it; AccountModule.antiAddictionIntervalTime
            // passes it through unchanged.
            return -1L
        }

    }
    override fun checkAntiAddiction(callback: ICNChannelModule.IAntiAddictionCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2,
                    this,
                    arrayOf(callback))
            return
        } else {
            // Reports success at once with an empty JSONObject, so the caller does not wait on any
            // channel check.
            callback.onSuccess(JSONObject())
        }

    }
    override fun getLoginData(): IAccountModule.LoginData? {

        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            return (runtimeDirector.invocationDispatch(0,
                    this,
                    arrayOf()) as IAccountModule.LoginData?)
        } else {

            val userData = SDKData.getInstance().userData
            // Returns null when SDKData holds no user data. Otherwise the fields are copied into
            // LoginData in constructor order, and a null heartBeat becomes false.
            if(userData == null){
                return null
            }
            val data = SDKData.getInstance().userData

            return if (data != null) IAccountModule.LoginData(
                data.comboId,
                data.openId,
                data.token,
                data.heartBeat?:false,
                data.guest,
                data.isNewAccount,
                data.accountType,
                data.channelToken,
                data.data
            ) else null
        }
    }
    override fun getPassportAppId(): String {

        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(5) == true) {
            return (runtimeDirector.invocationDispatch(5,
                    this,
                    arrayOf()) as String)
        } else {
            return ""
        }

    }

    override fun getQrCodeRawData(): java.util.HashMap<kotlin.String, kotlin.Any> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(4) == true) {
            return (runtimeDirector.invocationDispatch(4,
                    this,
                    arrayOf()) as java.util.HashMap<kotlin.String, kotlin.Any>)
        } else {
            // Returns a new empty HashMap on every call.
            return hashMapOf()
        }
    }

    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1,
                    this,
                    arrayOf(callback))
            return
        } else {
            // Calls this module's own logout, not AccountModule.logout, so the SDK confirm dialog
            // is never part of this path.
            logout(callback)
        }
    }

    override fun openPersonalInfo() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(6,
                    this,
                    arrayOf())
            return
        } else {
            ChannelPersonlInfoUtils.open()
        }
    }

}
