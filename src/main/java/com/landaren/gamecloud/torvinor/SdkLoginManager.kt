/*
 * Wraps an account SDK's login, logout and user-agreement flows in a lifecycle observer. It turns
 * each SDK callback into one of the integer result codes from the companion object. The host must
 * set activity and register this observer before ON_CREATE, because onCreate dereferences activity
 * to initialise the transfer bridge and to push environment, language and game version to native
 * code. A successful login writes credentials into LoginSession, and a logout without confirmation
 * clears them.
 */
package com.landaren.gamecloud.torvinor

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.base.ui.AppConstants
import app.zennorio.report.LoginSession
import app.common.util.LogUtils2
import app.common.util2.GameVersion
import com.torvinor.framework.TorviNor
import com.torvinor.support.base.info.SDKInfo
import com.landaren.combo.MHYCombo
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.torvinor.ComboForUnity

/**
 * sdk登录处理类
 */
class SdkLoginManager : LifecycleObserver {

    companion object {
        /**
         * Resolved through the holder object, so callers using instance share one manager and the
         * activity it holds.
         */
        val instance: SdkLoginManager = SdkLoginHolder.holder

        //登录成功
        const val LOGIN_SUCCESS = 0

        //token 过期异常
        const val LOGIN_TOKEN_ERROR = 1

        //登录失败
        const val LOGIN_FAIL = 2

        //取消登录
        const val LOGIN_CANCEL = 3

        //用户未同意用户协议
        const val UA_FAILURE = 4

        //同意用户协议
        const val UA_PASS = 5

        //注销登录成功
        const val LOGOUT_SUCCESS = 6

        //注销登录失败
        const val LOGOUT_FAILURE = 7

        //取消账号注销
        const val LOGOUT_CANCEL = 8
    }


    //使用内部类实现单例
    object SdkLoginHolder {
        /**
         * The shared instance, created when the holder object is first initialised.
         */
        val holder = SdkLoginManager()
    }

    //默认回调
    private var callback = { _: Int, _: String -> }

    /**
     * Set by the host before ON_CREATE and reset to null in onDestroy.
     */
    var activity: AppCompatActivity? = null
        set(value) {
            field = value
        }
        get() = field

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The !! throws a NullPointerException if activity was not assigned before the lifecycle
        // reached ON_CREATE.
        TransferBridgeFactory.loadITransferBridge().init(activity!!)
        // 同步环境到 native
        TorviNor.invoke(
            "all_set_env",
            AppConstants.constants.currentEnv().toString()
        )
        // 多语言
        TorviNor.invoke(
            "all_set_language",
            "zh-cn"
        )
        // 版本号
        ComboForUnity.invoke(
            "info_set_game_version",
            GameVersion.versionName(),
            0
        )

        // 将 appkey 传入登录会话
        LoginSession.mInstance.setAppKey(SDKInfo.getEnvInfo().appKey)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cleared on destroy so the long-lived singleton does not keep a finished activity
        // reachable.
        activity = null
    }

    //调用sdk进行登录
    fun callSdkLogin(callback: (Int, String, Int) -> Unit) {
        // If accountModule() returns null, login is skipped and the callback is never invoked.
        MHYCombo.accountModule()?.login(object : IAccountModule.ILoginCallback {
            override fun onCancel() {
                callback.invoke(LOGIN_CANCEL, "cancel", 0)
            }

            override fun onFailed(code: Int, msg: String) {
                // The SDK's own error code goes in the third argument, so callers can tell failure
                // kinds apart beyond LOGIN_FAIL.
                callback.invoke(LOGIN_FAIL, msg, code)
            }

            override fun onSucceed(entity: IAccountModule.ComboLoginResponseEntity) {
                //更新本地session
                LoginSession.mInstance.saveLoginInfo(
                    entity.openId,
                    entity.comboToken,
                    entity.channel.channelToken ?: "",
                    entity.channel.uuid,
                    entity.channel.isGuest,
                    entity.appId,
                    entity.channelId
                )
                // The session is saved before this call, so a caller reading LoginSession here
                // sees the new login. The third argument is LOGIN_SUCCESS, which is 0.
                callback.invoke(LOGIN_SUCCESS, "success", LOGIN_SUCCESS)
            }

            // A switch event produces no callback at all.
            override fun onSwitch() {
            }


        })
    }

    fun callSdkLogout(callback: (Int, String) -> Unit) {

        // As with login, a null account module means no logout and no callback.
        MHYCombo.accountModule()?.logout(object : IAccountModule.ILogoutCallback {
            override fun onCancel() {
                callback.invoke(LOGOUT_CANCEL, "")
            }

            override fun onFailed(code: Int, reason: String) {
                callback.invoke(LOGOUT_FAILURE, reason)
            }

            override fun onSucceed() {
                callback.invoke(LOGOUT_SUCCESS, "success")
            }
        })
    }

    fun callUserAgreement(callback: (Int, String) -> Unit) {
        // A null UA module means the callback never fires. onShown reports nothing.
        MHYCombo.uaModule()?.show(object : IUAModule.IUACallback {
            override fun onShown() {
            }

            override fun onAccept() {
                callback.invoke(UA_PASS, "")
            }

            override fun onRefuse() {
                callback.invoke(UA_FAILURE, "")
            }

            override fun onSkip(reason: String) {
                // Skipping the agreement is reported the same as accepting it, as UA_PASS, and the
                // skip reason is discarded.
                callback.invoke(UA_PASS, "")
            }

        })
    }

    /**
     * 注销并退出游戏方法(不弹确认)
     */
    fun logoutWithoutConfirm() {
        MHYCombo.accountModule()
            ?.logoutWithoutConfirm(object : IAccountModule.ILogoutCallback {
                // Cancel does nothing and failure is only logged, so in both cases the game keeps
                // running with its session intact.
                override fun onCancel() {

                }

                override fun onFailed(code: Int, reason: String) {
                    LogUtils2.log("Logout without confirm failure! code : $code , msg : $reason")
                }

                override fun onSucceed() {
                    // The game exit is requested before the local login state is cleared.
                    MHYCombo.accountModule()?.exitGame()
                    //清理本地登录态
                    LoginSession.mInstance.clearLoginInfo()
                }
            })
    }
}
