/*
 * Runs an email verification step for binding a mobile number. getCaptcha exchanges account and
 * password for an action ticket, keeps it, passes a human-verification check, then asks for a
 * captcha to be emailed. verify checks the typed code locally and submits it with the stored
 * ticket. On success it notifies BindManager's email callback and closes this interface, so
 * getCaptcha must succeed before verify can get past its checks. Each request's subscription is
 * added to compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class NewVerifyEmailPresenter(currentInterfaceId: String) :
    BaseInterfacePresenter(currentInterfaceId) {

    /**
     * Stays empty until a successful createTicket, and verify refuses to submit while it is empty.
     */
    private var ticket = ""
    private var model = VerifyEmailModel()

    interface IGetCaptchaCallback {
        fun onSuccess()

        fun onFailed()

    }

    fun getCaptcha(account: String?, password: String?, callback: IGetCaptchaCallback) {
        model.createTicket(account, password)
            .subscribe(object :
                ProgressSubscriber<TicketEntity?>() {
                override fun call(entity: TicketEntity?) {
                    // A null or unsuccessful entity is dropped without calling either callback
                    // method, so the caller gets no result in that case.
                    if (entity != null && entity.isSuccess()) {
                        ticket = entity.getTicket()
                        sendCaptcha(entity.getTicket(), callback)
                    }
                }
            })
            .apply {
                compositeSubscription.add(this)
            }
    }

    /**
     * The callback hears back only if human verification passes, because this MMVerifyCallback
     * handles only passed.
     */
    private fun sendCaptcha(ticket: String, callback: IGetCaptchaCallback) {
        MDKInternalTracker.traceVerify(2, 2)
        ManMachineVerify.verify(
            "/shield/api/emailCaptchaByActionTicket",
            "bind_mobile",
            null,
            null,
            null,
            object : ManMachineVerify.MMVerifyCallback {
                override fun passed(header: String) {
                    model.sendCaptcha("bind_mobile", ticket, null, true, header)
                        .subscribe(object : ProgressSubscriber<Any?>() {
                            override fun call(t: Any?) {
                                callback.onSuccess()
                                MDKInternalTracker.traceVerify(2, 3)
                            }

                            // onFailed is reached only when the email request itself errors, not
                            // when the ticket or verification step fails.
                            override fun onError(e: Throwable?) {
                                super.onError(e)
                                callback.onFailed()
                                MDKInternalTracker.traceVerify(2, 4)
                            }
                        })
                        .apply {
                            compositeSubscription.add(this)
                        }
                }
            }
        )
    }

    fun verify(captcha: String?) {
        // Null is turned into an empty string so that the single isEmpty check below covers both
        // cases.
        var localCaptcha = captcha
        if (localCaptcha == null) {
            localCaptcha = ""
        }
        if (TextUtils.isEmpty(localCaptcha)) {
            ReplaceableUIManager.showToast(
                MDKTools.getString("captcha_mail_empty")
            )
            return
        }
        // This runs after the empty check, so an empty code shows captcha_mail_empty even when no
        // ticket exists yet.
        if (TextUtils.isEmpty(ticket)) {
            ReplaceableUIManager.showToast(
                MDKTools.getString("no_captcha")
            )
            return
        }
        // Only the length is checked, so "12345" is rejected while "abcdef" passes here.
        if (localCaptcha.length != 6) {
            ReplaceableUIManager.showToast(
                MDKTools.getString("invaild_mail_captcha")
            )
            return
        }
        MDKInternalTracker.traceVerify(2, 5)
        model.verifyEmail("bind_mobile", ticket, localCaptcha).subscribe(object : ProgressSubscriber<Any?>() {
            override fun call(t: Any?) {
                BindManager.getInstance().verifyEmailCallback?.onSuccess()
                MDKInternalTracker.traceVerify(2, 6)
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            }

            // On error the interface stays open and the ticket is kept, so the user can retry with
            // another code.
            override fun onError(e: Throwable?) {
                super.onError(e)
                MDKInternalTracker.traceVerify(2, 7)
            }
        })
            .apply {
                compositeSubscription.add(this)
            }
    }
}
