/*
 * Routes channel result codes to whichever IAccountModule callbacks are currently stored in its
 * public fields. Init, login and pay results are first sent to Kibana through PlatformTools, then
 * dispatched. Code 0 means success. Pay also maps -108 to cancel, and every other code becomes a
 * failure carrying a RuntimeException built from msg. Logout results and the logout notification
 * also clear the shared SDKData user and game state.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule

/**
 * 方案废弃，不再使用
 */
@Deprecated("方案废弃，不再使用")
object ChannelCallBackDispatch {

    /**
     * Each field is read only at dispatch time, so a result that arrives while its field is null
     * is dropped without any error.
     */
    var initCallback: IAccountModule.IAccountModuleInitCallback? = null
    var loginCallback: IAccountModule.ILoginCallback? = null
    var exitCallback: IAccountModule.IExitCallback? = null
    var logoutCallback: IAccountModule.ILogoutCallback? = null
    var payCallback: IAccountModule.IPayCallback? = null
    var notifyCallback: IAccountModule.IMiHoYoSDKNotifyCallback? = null

    /**
     * Hides the UA view for every code, but clears role data and the stored user only when code is
     * 0, so a failed logout leaves the session intact.
     */
    private fun clearUser(code: Int) {
        ComboInternal.uaInternal()?.hide()

        if (code != 0) return

        clearRole(code)
        SDKData.getInstance().userData = null
    }

    private fun clearRole(code: Int) {
        // Repeats the code-0 guard so this stays harmless if it is ever called on its own with a
        // failure code.
        if (code != 0) return
        ComboInternal.noticeInternal()?.logout()
        FatigueRemindManager.stop()
        SDKData.getInstance().gameData.clear()
    }

    fun callInitResult(code: Int, msg: String) {
        // The report is sent before the callback runs, so the log entry exists even if the
        // listener throws.
        PlatformTools.kibanaReport(hashMapOf<String, Any?>().apply {
            this["type"] = "init_callback"
            this["func_name"] = "init"
            this["code"] = code
            this["msg"] = msg
        })
        if (code == 0) {
            initCallback?.onSuccess(msg)
        } else {
            initCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    fun callLoginResult(code: Int, msg: String) {
        PlatformTools.kibanaReport(hashMapOf<String, Any?>().apply {
            this["type"] = "login_callback"
            this["func_name"] = "login"
            this["code"] = code
            this["msg"] = msg
        })
        if (code == 0) {
            loginCallback?.onSuccess(msg)
        } else {
            loginCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    fun callLogoutResult(code: Int, msg: String) {
        // State is cleared before the listener is notified, so on success onSuccess already sees
        // no user.
        clearUser(code)
        ComboInternal.uaInternal()?.hide()
        when (code) {
            0 -> {
                logoutCallback?.onSuccess(msg)
            }

            -101 -> {
                logoutCallback?.onFailed(code, RuntimeException(msg))
            }

            else -> {
                logoutCallback?.onFailed(code, RuntimeException(msg))
            }
        }
    }

    fun callNotifyResult(funcName: String, code: Int, msg: String) {
        // Only this notification name with code 0 has any effect. It clears the same data as
        // clearRole plus the user, but without the notice logout or hiding the UA view.
        if (funcName == "login_notify_logout" && code == 0) {
            FatigueRemindManager.stop()
            SDKData.getInstance().userData = null
            SDKData.getInstance().gameData.clear()
            notifyCallback?.onAccountSwitch()
        }
    }

    fun callPayResult(
        code: Int,
        msg: String
    ) {
        PlatformTools.kibanaReport(hashMapOf<String, Any?>().apply {
            this["type"] = "pay_callback"
            this["func_name"] = "pay"
            this["code"] = code
            this["msg"] = msg
        })

        // For example, -108 calls onCancel with msg only, while 5 calls onFailure(5,
        // RuntimeException(msg)).
        when (code) {
            0 -> payCallback?.onSuccess(msg, "",hashMapOf())
            -108 -> payCallback?.onCancel(
                msg
            )
            else -> payCallback?.onFailure(code, RuntimeException(msg))
        }
    }

    /**
     * A two-argument call resolves to the overload above, because Kotlin prefers the candidate
     * that needs no default values. This one is therefore reached only when data is passed, even
     * if it is null.
     */
    fun callPayResult(
        code: Int,
        msg: String,
        data: Map<String, Any>? = null
    ) {
        PlatformTools.kibanaReport(hashMapOf<String, Any?>().apply {
            this["type"] = "pay_callback"
            this["func_name"] = "pay"
            this["code"] = code
            this["msg"] = msg
            this["data"] = data
        })

        when (code) {
            // A null data becomes an empty map, so onSuccess always gets a non-null map.
            0 -> payCallback?.onSuccess(msg, "",data?:hashMapOf())
            -108 -> payCallback?.onCancel(
                msg
            )
            else -> payCallback?.onFailure(code, RuntimeException(msg))
        }
    }


    /**
     * Unlike init, login and pay, the exit result is not reported to Kibana.
     */
    fun callExitResult(code: Int, msg: String) {
        if (code == 0) {
            exitCallback?.onSuccess(msg)
        } else {
            exitCallback?.onFailed(code, RuntimeException(msg))
        }
    }
}
