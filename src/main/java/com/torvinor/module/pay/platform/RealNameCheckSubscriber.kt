/*
 * Checks, before a pay starts, whether the refreshed account has passed real-name verification. A
 * real-named account runs action at once. Otherwise the check is reported, the real-name dialog
 * opens, and action runs only if that dialog succeeds. A request error, a null result and a
 * cancelled dialog each end the pay through callback with -108 and clear the preloaded web page.
 */
package com.torvinor.module.pay.platform

import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.http.APIException
import com.landaren.combo.base.IInvokeCallback
import com.landaRen.support.utils.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class RealNameCheckSubscriber(
    private val action: () -> Unit,
    private val callback: IInvokeCallback?
) : SimpleSubscriber<PhoneLoginEntity>() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onError(throwable: Throwable?) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(throwable))
            return
        }
        // Only an APIException carries a server code to report and act on. Other throwables are
        // just printed, yet they still end the pay below.
        if (throwable is APIException) {
            MDKKibanaReport.payModuleKibanaReport(
                "pay_check_before_start", mapOf(
                    "msg" to "pay check refresh account error",
                    "error_code" to throwable.code,
                    "error_msg" to throwable.message
                ), realTime = true
            )
            // Code -210 goes to the token-invalid handling with the exception's describe text.
            // When describe is null nothing is shown, but the -108 below still fires.
            if (throwable.code == -210) {
                throwable.describe?.run {
                    TokenInvalidAction.invoke(
                        MDKConfig.getInstance().activity,
                        this,
                        null
                    )
                }
            } else {
                // Every other server code shows the generic network-timeout toast instead of the
                // server message.
                ToastUtils.show(MDKTools.getString("network_time_out"))
            }
        } else {
            throwable?.printStackTrace()
        }
        // Every error branch reaches this line, so after onError the pay has always ended with
        // -108.
        callback?.callback(-108, "mdk pay cancel:check verify request error")
        PayPlatformHandler.clearPreloadWeb()
    }

    override fun call(entity: PhoneLoginEntity?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(entity))
            return
        }
        // A null entity is treated like a timeout. It clears the preloaded web page and reports
        // the -108 cancel to the callback.
        entity?.also {
            if (it.account.isRealName) {
                action()
            } else {
                MDKKibanaReport.payModuleKibanaReport(
                    "pay_check_before_start",
                    mapOf("msg" to "pay check need real name verify"),
                    realTime = true
                )
                // The result arrives only through the callback below, so call returns before
                // verification finishes and action runs later, from onSuccess.
                RealNameManager.getInstance().open(false, MDKTools.getString("realname_pay_close_notice"), MDKTools.getString("cancel"), object:
                    RealNameCallback() {
                    @JvmField
                    var m__m: RuntimeDirector? = null

                    override fun onFailed() {
                        val director = m__m
                        if (director != null && director.isRedirect(0)) {
                            director.invocationDispatch(0, this, EmptyArray.EMPTY)
                            return
                        }
                        // If the real-name dialog ends without success, the pay ends with -108,
                        // the same code used for request errors but with a different message.
                        callback?.callback(-108, "mdk pay cancel: 用户取消实名认证.")
                        PayPlatformHandler.clearPreloadWeb()
                    }

                    override fun onSuccess() {
                        val director = m__m
                        if (director != null && director.isRedirect(1)) {
                            director.invocationDispatch(1, this, EmptyArray.EMPTY)
                            return
                        }
                        // InitManager is told the current account's uid before the pay resumes;
                        // with no current account the uid passed is null.
                        InitManager.callRealNameCallback(MDKAccountManager.getCurrentAccount()?.uid)
                        action()
                    }
                }, 4)
            }
        } ?: run {
            ToastUtils.show(MDKTools.getString("network_time_out"))
            callback?.callback(-108, "mdk pay cancel:check verify request error")
            PayPlatformHandler.clearPreloadWeb()
        }
    }
}
