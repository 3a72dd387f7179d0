/*
 * Connects a channel login SDK to the combo account interfaces. Login runs the proxy login, sends
 * the channel uid and token to the platform's loginVerify, and reports success only after that
 * verification succeeds. The success result combines channel data, the verification entity and
 * device, channel and app info. Shared state sits in SDKData's userData and MDKConfig's current
 * account: addOpenToken writes userData after verification, getLoginData reads it, and
 * invalidLoginState clears the config account.
 */
package com.torvinor.forMDK

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.PlatformHandler
import com.torvinor.module.platform.constants.PlatformConst
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManager
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaRen.sdk.platform.callback.LogoutCallback
import com.landaRen.sdk.platform.callback.LoginCallback
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.logout.LogoutManager
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.interf.IChannelModule

import org.json.JSONException
import org.json.JSONObject

class MDKModule : IChannelModule, IAccountModuleInternal {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

    }

    override fun onBackPressed() {

    }

    override fun appOnCreate(application: Application) {

    }

    override fun init(context: Application) {

    }

    override fun setEnvironment(env: Int) {

    }

    override fun setLanguage(lang: String) {

    }

    override fun logoutType(): Int {
        // logoutWithoutConfirm below takes the same path as logout, matching this no-dialog type.
        return PlatformConst.LogoutInfo.LOGOUT_TYPE_NOT_DIALOG
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {

    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {

    }

    override fun attachBaseContext(context: Context) {

    }

    override fun onNewIntent(intent: Intent) {

    }

    override fun onAttachedToWindow() {

    }

    override fun onDetachedFromWindow() {

    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onDestroy() {

    }

    override fun onAppForward() {

    }

    override fun onAppBackground() {

    }

    override fun onRestart() {

    }

    override fun login(callback: IAccountModule.ILoginCallback) {
        MiHoYoSDKProxy.getInstance().login(object : LoginCallback {
            override fun onSuccess(
                uuid: String,
                token: String?,
                isGuest: Boolean,
                isNew: Boolean,
                isCloudLogin: Boolean
            ) {
                // Runs before verification; logout's success path calls the matching
                // logoutWithZennoRio.
                LoginManager.getInstance().loginWithZennoRio()

                // A JSONException here is only logged, so loginData may be sent partly filled;
                // with org.json a null token removes the "token" key instead of storing null.
                val loginData = JSONObject().also {
                    try {
                        it.put("uid", uuid)
                        it.put("token", token)
                        it.put("guest", isGuest)
                    } catch (e: JSONException) {
                        ComboLog.w(e)
                    }
                }
                // The caller's callback is driven only by the LoginVerifyWithParamsListener below,
                // not by the LoginListener.
                PlatformHandler.getInstance().loginVerify(null, loginData, object : PlatformHandler.LoginListener {
                    override fun onSuccess() {

                    }
                }, object : PlatformHandler.ParamsGetListener {
                    // Builds the extra parameters as a JSON string, for example isNew=true and
                    // token "t" give {"is_new_register":true,"channel_token":"t"}; if a put
                    // throws, whatever was added so far is still returned.
                    override fun addParams(): String {
                        return JSONObject().run {
                            try {
                                putOpt("is_new_register", isNew)
                                put("channel_token", token)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            this.toString()
                        }
                    }
                }, object : PlatformHandler.LoginVerifyWithParamsListener {
                    // Verification failure passes the platform's code and message to the caller
                    // unchanged.
                    override fun onFailed(code: Int, message: String) {
                        callback.onFailed(code, message)
                    }

                    override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity) {
                        // Runs before onSucceed so that userData's data already holds open_token
                        // when the caller reads getLoginData.
                        addOpenToken(token)
                        MiHoYoSDKProxy.getInstance().showLoginSuccessTips()
                        // The composite response takes its token, uuid, guest and new flags from
                        // the channel login, and its openId, comboToken and accountType from the
                        // verification entity.
                        callback.onSucceed(
                                IAccountModule.ComboLoginResponseEntity(
                                        IAccountModule.ChannelLoginResponseEntity(token, uuid, isGuest, isNew),
                                        entity.openId,
                                        entity.comboToken,
                                        SDKInfo.deviceId(),
                                        SDKInfo.getChannelId(),
                                        SDKInfo.getEnvInfo().appId,
                                        entity.accountType
                                )
                        )
                    }
                })
            }

            // Channel-level failure, cancel and switch skip verification and are forwarded
            // directly.
            override fun onFailed(code: Int, msg: String) {
                callback.onFailed(code, msg)
            }

            override fun onCancel() {
                callback.onCancel()
            }

            override fun onSwitch() {
                callback.onSwitch()
            }
        })
    }

    override fun openUserCenter() {
        MiHoYoSDKProxy.getInstance().openUserCenter()
    }

    override fun logout(callback: IAccountModule.ILogoutCallback) {
        LogoutManager.getInstance().logout(object : LogoutCallback {
            // The LoginManager logout step runs before the caller is told of success.
            override fun onSuccess() {
                LoginManager.getInstance().logoutWithZennoRio()
                callback.onSucceed()
            }

            override fun onFailed(desc: String?) {
                // The SDK supplies no error code, so 0 is reported and a null description becomes
                // an empty string.
                callback.onFailed(0, desc ?: "")
            }
        })
    }

    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        logout(callback)
    }

    /**
     * Clears the stored account first, then calls onAccountSwitch on every registered notify
     * callback.
     */
    override fun invalidLoginState() {
        MDKConfig.getInstance().clearCurrentAccount()
        LoginManager.getInstance().notifyCallbacks.forEach {
            it.onAccountSwitch()
        }
    }

    /**
     * Returns null when no userData exists; otherwise copies it field by field, treating a null
     * heartBeat as false.
     */
    override fun getLoginData(): IAccountModule.LoginData? {
        if (SDKData.getInstance().userData == null) {
            return null
        }

        return SDKData.getInstance().userData?.run {
            IAccountModule.LoginData(
                    comboId,
                    openId,
                    token,
                    heartBeat ?: false,
                    data,
                    accountType
            )
        }
    }

    override fun getAccountType(): String {
        // Prefers the configured accountType, then the current account's type as text, then "".
        return MDKConfig.getInstance().accountType ?: MDKConfig.getInstance().currentAccount?.type?.toString() ?: ""
    }

    override fun getAccountId(): String {
        // Same fallback order as getAccountType: configured accountId, then the current account's
        // uid, then "".
        return MDKConfig.getInstance().accountId ?: MDKConfig.getInstance().currentAccount?.uid ?: ""
    }

    override fun exitGame() {
        // Only stops the anti-indulgence and fatigue reminders; no logout or account clearing
        // happens here.
        AntiIndulgenceManager.getInstance().stop()
        AntiIndulgenceManagerV2.getInstance().stop()
        FatigueRemindManager.stop()
    }

    /**
     * Parses userData's data string as a JSON object, adds open_token and writes the string back,
     * so existing keys are kept. If data is not valid JSON, the exception is printed and data
     * stays unchanged; a null token removes open_token.
     */
    private fun addOpenToken(token: String?) {
        if (SDKData.getInstance().userData != null) {
            try {
                SDKData.getInstance().userData!!.data = JSONObject(SDKData.getInstance().userData!!.data).also {
                    it.put("open_token", token)
                }.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
