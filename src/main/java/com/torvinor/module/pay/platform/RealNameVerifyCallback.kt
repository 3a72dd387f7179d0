/*
 * Receives the outcome of a real-name check made before a pay starts. onStart only reports that
 * verification is needed. onSuccess notifies InitManager with the current uid and then runs
 * action. onError and onCancel end the pay through callback with -108 and clear the preloaded web
 * page. Each method first offers itself to the static director under its own index, from 0 for
 * onStart to 4 for onError.
 */
package com.torvinor.module.pay.platform

import com.torvinor.module.platform.TokenInvalidAction
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import app.runtime.EmptyArray

class RealNameVerifyCallback(
    private val action: () -> Unit,
    private val callback: IInvokeCallback?
) : ICheckRealNameCallback {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onError(code: Int, msg: String) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf<Any>(code, msg))
            return
        }
        MDKKibanaReport.payModuleKibanaReport(
            "pay_check_before_start", mapOf(
                "msg" to "pay check refresh account error",
                "error_code" to code,
                "error_msg" to msg
            ), realTime = true
        )
        // A token-invalid code goes to the token-invalid handling with the raw message. Any other
        // code shows a toast whose text PassportBridge builds from the code and the message.
        if (PassportBridge.isTokenInvalid(code)) {
            TokenInvalidAction.invoke(
                MDKConfig.getInstance().activity,
                msg,
                null
            )
        } else {
            ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
        }
        // Both branches end the pay, so the caller gets -108 whether the token was invalid or the
        // request failed.
        callback?.callback(-108, "mdk pay cancel:check verify request error")
        PayPlatformHandler.clearPreloadWeb()
    }

    override fun onSuccess() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArray.EMPTY)
            return
        }
        // The uid is null when there is no current account, and action still runs after the
        // notification.
        InitManager.callRealNameCallback(MDKAccountManager.getCurrentAccount()?.uid)
        action()
    }

    override fun onCancel() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArray.EMPTY)
            return
        }
        // Cancel and error share the code -108, so a caller can tell them apart only by the
        // message text.
        callback?.callback(-108, "mdk pay cancel: 用户取消实名认证.")
        PayPlatformHandler.clearPreloadWeb()
    }

    override fun onFailed(code: Int, msg: String) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any>(code, msg))
            return
        }
    }

    override fun onStart() {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArray.EMPTY)
            return
        }
        MDKKibanaReport.payModuleKibanaReport(
            "pay_check_before_start",
            mapOf("msg" to "pay check need real name verify"),
            realTime = true
        )
    }
}
