/*
 * Drives the network side of binding a safe phone number in two steps. First, getCaptcha validates
 * the number and requests a ticket, which it stores in the ticket field. It then runs a
 * verification check and, once that passes, sends a code and reports the outcome through
 * IGetCaptchaCallback. Second, bind validates the number, the stored ticket and a six-character
 * code. It then asks the model to bind, fires the callback held by BindManager and closes the
 * current interface. Every subscription goes into compositeSubscription, and each method first
 * defers to runtimeDirector when a redirect is reported for its index.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.Tools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * 安全手机的绑定，负责网络
 */
internal class NewBindSafePhonePresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {


    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Set only by a successful ticket response in getCaptcha. bind refuses to proceed while it is
     * empty, so getCaptcha must succeed before bind can reach the network.
     */
    private var ticket: String? = null
    private var model: BindSafePhoneModel = BindSafePhoneModel()

    fun getCaptcha(mobile: String?, uid: String?, token: String?, callback: IGetCaptchaCallback) {
        if (runtimeDirector != null && (runtimeDirector!!.isRedirect(0))) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>(mobile, uid, token, callback))
            return
        }
        // The checks run in order, and only the first failing one shows its toast. An empty number
        // shows "phone_empty" and never reaches the format check.
        if (TextUtils.isEmpty(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
        } else if (!Tools.isPhone(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
        } else {
            // uid and token pass through getUid and getToken, which return their arguments
            // unchanged unless redirected.
            compositeSubscription.add(model.createTicket(getUid(uid), getToken(token)).subscribe(object : ProgressSubscriber<TicketEntity?>() {
                @JvmField
                var runtimeDirector: RuntimeDirector? = null

                override fun call(ticketEntity: TicketEntity?) {
                    if (runtimeDirector != null && (runtimeDirector!!.isRedirect(0))) {
                        runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>(ticketEntity))
                        return
                    }
                    // A null or unsuccessful ticket response does nothing: no toast, no callback,
                    // and ticket keeps its previous value.
                    if (ticketEntity != null && ticketEntity.isSuccess()) {
                        ticket = ticketEntity.getTicket()
                        sendCaptcha(ticketEntity.getTicket(), mobile, callback)
                    }
                }
            }))
        }
    }

    fun bind(mobile: String?, captcha: String?, uid: String?) {
        if (runtimeDirector != null && (runtimeDirector!!.isRedirect(2))) {
            runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>(mobile, captcha, uid))
            return
        }
        if (TextUtils.isEmpty(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
        } else if (!Tools.isPhone(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
        } else if (TextUtils.isEmpty(ticket)) {
            ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
        } else if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
        } else if (captcha!!.length != 6) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_captcha"))
        } else {
            // Passes the stored ticket, so the bind uses the ticket from the latest successful
            // getCaptcha.
            startBindSafeMobile(captcha, mobile, ticket, uid)
        }
    }

    /**
     * Returns token unchanged unless a redirect is reported for index 5.
     */
    private fun getToken(token: String?): String? {
        return if (runtimeDirector != null && runtimeDirector!!.isRedirect(5)) runtimeDirector!!.invocationDispatch(5, this, arrayOf<Any?>(token)) as String? else token
    }

    private fun getUid(uid: String?): String? {
        return if (runtimeDirector != null && runtimeDirector!!.isRedirect(4)) runtimeDirector!!.invocationDispatch(4, this, arrayOf<Any?>(uid)) as String? else uid
    }

    private fun sendCaptcha(ticket: String?, mobile: String?, callback: IGetCaptchaCallback) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>(ticket, mobile, callback))
            return
        }
        // 打点数据上报
        MDKInternalTracker.traceVerify(2, 9)
        // The check runs for the "/shield/api/mobileCaptcha" path with the scene "bind_mobile" and
        // the mobile number. Only passed is overridden here, so the code is requested solely after
        // the check passes.
        ManMachineVerify.verify(
                "/shield/api/mobileCaptcha",
                "bind_mobile",
                null,
                mobile,
                null,
                object : ManMachineVerify.MMVerifyCallback {
                    @JvmField
                    var runtimeDirector: RuntimeDirector? = null

                    override fun passed(verifyResult: String?) {
                        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>(verifyResult))
                            return
                        }
                        // The verifyResult from the check is sent together with the ticket and
                        // mobile number that were passed in to sendCaptcha.
                        val sub = model.sendCaptcha("bind_mobile", ticket, mobile, true, verifyResult).subscribe(object : ProgressSubscriber<Any?>() {
                            @JvmField
                            var runtimeDirector: RuntimeDirector? = null

                            override fun call(`object`: Any?) {
                                if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                                    runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>(`object`))
                                    return
                                }
                                // On success, onSuccess runs before tracking event 10. On error,
                                // the base handling runs first, then onFailed, then event 11.
                                callback.onSuccess()
                                // 打点
                                MDKInternalTracker.traceVerify(2, 10)
                            }

                            override fun onError(th: Throwable?) {
                                if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                                    runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>(th))
                                    return
                                }
                                super.onError(th)
                                callback.onFailed()
                                // 打点
                                MDKInternalTracker.traceVerify(2, 11)
                            }
                        })
                        // Added once subscribe returns, so this request is held in
                        // compositeSubscription alongside the ticket and bind requests.
                        compositeSubscription.add(sub)
                    }
                }
        )
    }

    private fun startBindSafeMobile(captcha: String?, mobile: String?, ticket: String?, uid: String?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(3)) {
            runtimeDirector!!.invocationDispatch(3, this, arrayOf<Any?>(captcha, mobile, ticket, uid))
            return
        }

        // 打点
        MDKInternalTracker.traceVerify(2, 12)
        // Event 12 is recorded before this request, event 13 on success and event 14 on error.
        // Only uid goes through getUid again; captcha, mobile and ticket are sent as given.
        compositeSubscription.add(model.bindMobile(captcha, mobile, ticket, getUid(uid)).subscribe(
            object : ProgressSubscriber<Any?>() {
                @JvmField
                var runtimeDirector: RuntimeDirector? = null

                // Supplies the localized "bind_request" string as this subscriber's notice text.
                override fun getNoticeText(): String {
                    if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                        return runtimeDirector!!.invocationDispatch(1, this, EmptyArray.EMPTY) as String
                    }
                    return MDKTools.getString("bind_request")
                }
                override fun call(`object`: Any?) {
                    if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                        runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>(`object`))
                        return
                    }
                    // Because of the safe call, success still records event 13 and closes the
                    // interface even when BindManager holds no callback.
                    BindManager.instance.bindSafePhoneCallback?.onSuccess()
                    MDKInternalTracker.traceVerify(2, 13)
                    // Closes the interface whose id this presenter was constructed with.
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }


                override fun onError(th: Throwable?) {
                    if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
                        runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>(th))
                        return
                    }
                    // On error only the base handling and tracking run. The interface stays open
                    // and no BindManager callback fires.
                    super.onError(th)
                    MDKInternalTracker.traceVerify(2, 14)

                }
            }
        ))
    }

    /**
     * Supplied by the caller of getCaptcha. onSuccess fires after the code is sent and onFailed
     * after the send request errors. Neither fires when the ticket step fails.
     */
    interface IGetCaptchaCallback {
        fun onFailed()
        fun onSuccess()
    }
}
