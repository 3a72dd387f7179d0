package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import rx.Observable
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.ToastUtils

class VerifyEmailPresenter(activity: VerifyEmailActivity) :
    BaseMvpPresenter<VerifyEmailActivity, VerifyEmailModel>(activity, VerifyEmailModel()) {

    /**
     * Stays empty until createTicket succeeds, so verify before then sends an empty ticket.
     */
    private var ticket: String = ""

    fun getCaptcha(uid: String?, token: String?) {
        mModel.createTicket(uid, token).subscribe(object : ProgressSubscriber<TicketEntity?>(mActivity.sdkActivity) {
            override fun call(t: TicketEntity?) {
                if (t != null && t.isSuccess) {
                    // Keep the ticket so that verify can send it later with the code.
                    ticket = t.ticket
                    sendCaptcha(t.ticket)
                }
            }
        }).also {
            // Keep the subscription so the presenter can release it with the others.
            compositeSubscription.add(it)
        }
    }

    private fun sendCaptcha(ticket: String) {
        MDKTracker.traceVerify(2, 2)
        // The email code is sent only after the human check passes, and the header it returns goes
        // with the request.
        ManMachineVerify.verify(
            mActivity.sdkActivity,
            "/shield/api/emailCaptchaByActionTicket",
            "bind_mobile", null, null, null, object : ManMachineVerify.MMVerifyCallback() {
                override fun passed(header: String) {
                    val observable: Observable<Any> =
                        mModel.sendCaptcha("bind_mobile", ticket, null, true, header)

                    observable.subscribe(object : ProgressSubscriber<Any>(mActivity.sdkActivity) {
                        override fun call(t: Any?) {
                            // The resend countdown starts only once the server accepts the send
                            // request.
                            mActivity.mLayout?.startTiming()
                            MDKTracker.traceVerify(2, 3)
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            MDKTracker.traceVerify(2, 4)
                        }
                    }).also {
                        compositeSubscription.add(it)
                    }
                }
            }
        )
    }

    /**
     * The code must be non-empty and exactly 6 characters before anything is sent, for example
     * "123456".
     */
    fun verify(captcha: String?) {
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("captcha_mail_empty"))
            return
        }
        // The isEmpty check above already returned on null, so this non-null assertion cannot
        // fail.
        if (captcha!!.length != 6) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("invaild_mail_captcha"))
            return
        }
        MDKTracker.traceVerify(2, 5)
        mModel.verifyEmail("bind_mobile", ticket, captcha)
            .subscribe(object : ProgressSubscriber<Any?>(this.mActivity.sdkActivity) {
                override fun call(t: Any?) {
                    // Close the screen first, then report success to the registered callback,
                    // which may be null.
                    mActivity.sdkActivity.finish()
                    BindManager.getInstance().verifyEmailCallback?.onSuccess()
                    MDKTracker.traceVerify(2, 6)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    MDKTracker.traceVerify(2, 7)
                }
            }).also {
                compositeSubscription.add(it)
            }
    }

}
