/*
 * Checks the phone and captcha input, then drives the requests behind phone binding. A captcha
 * request first creates a ticket, then runs man-machine verification, and only then sends the
 * captcha. Binding sends the captcha together with the stored ticket. The ticket field is the only
 * state shared between the two flows. Every subscription goes into compositeSubscription. On
 * success, bind finishes the screen and reports through BindManager, and a sent captcha starts the
 * layout's countdown.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.utils.Tools

class BindSafePhonePresenter(activity: BindSafePhoneActivity) :
        BaseMvpPresenter<BindSafePhoneActivity, BindSafePhoneModel>(activity, BindSafePhoneModel()) {
    /**
     * Set only by a successful createTicket. If bind runs before any successful captcha request,
     * it sends a null ticket.
     */
    private var ticket: String? = null
    fun bind(mobile: String?, captcha: String?, uid: String?) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("phone_empty"))
            return
        }
        if (!Tools.isPhone(mobile)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("invaild_phone"))
            return
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("captcha_empty"))
            return
        }
        // The earlier isEmpty check makes the !! non-null here. Only the length is tested, so
        // "12345" is rejected while any six characters pass.
        if (captcha!!.length != 6) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("invaild_captcha"))
            return
        }
        startBindSafeMobile(captcha, mobile, ticket, uid)
    }

    fun getCaptcha(mobile: String?, uid: String?, token: String?) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("phone_empty"))
            return
        }
        if (!Tools.isPhone(mobile)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("invaild_phone"))
            return
        }

        val subscribe = mModel.createTicket(getUid(uid), getToken(token)).subscribe(object : ProgressSubscriber<TicketEntity>(mActivity.sdkActivity) {
            override fun call(t: TicketEntity?) {
                // A null or unsuccessful ticket response is ignored here: the stored ticket keeps
                // its old value and no captcha is sent.
                if (t?.isSuccess == true) {
                    ticket = t.ticket
                    sendCaptcha(t.ticket, mobile)
                }
            }
        })
        compositeSubscription.add(subscribe)
    }

    private fun sendCaptcha(ticket: String?, mobile: String?) {
        MDKTracker.traceVerify(2, 9)
        // The captcha request is made only inside passed, so nothing is sent unless verification
        // calls it back.
        ManMachineVerify.verify(mActivity.sdkActivity, "/shield/api/mobileCaptcha", "bind_mobile", null, mobile, null, object : ManMachineVerify.MMVerifyCallback {
            override fun passed(header: String?) {
                // The header returned by verification is forwarded, and safeMobile is always true
                // for this flow.
                val observable = mModel.sendCaptcha("bind_mobile", ticket, mobile, true, header)
                val subscribe = observable.subscribe(object : ProgressSubscriber<Any>(mActivity.sdkActivity) {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        MDKTracker.traceVerify(2, 11)
                    }

                    override fun call(t: Any?) {
                        // The countdown starts only after the send succeeds. A failed send leaves
                        // the button untouched.
                        mActivity.mLayout.startTiming()
                        MDKTracker.traceVerify(2, 10)

                    }
                })
                compositeSubscription.add(subscribe)

            }
        })
    }

    /**
     * Returns its argument unchanged, and getToken below does the same.
     */
    private fun getUid(uid: String?): String? {
        return uid
    }

    private fun getToken(token: String?): String? {
        return token
    }

    private fun startBindSafeMobile(captcha: String?, mobile: String?, ticket: String?, uid: String?) {
        MDKTracker.traceVerify(2, 12)
        val subscribe = mModel.bindMobile(captcha, mobile, ticket, getUid(uid)).subscribe(object : ProgressSubscriber<Any>(mActivity.sdkActivity) {
            override fun call(t: Any?) {
                // The host is finished before the success callback runs.
                mActivity.sdkActivity.finish()
                BindManager.instance.bindSafePhoneCallback?.onSuccess()
                MDKTracker.traceVerify(2, 13)

            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                MDKTracker.traceVerify(2, 14)
            }

            // Replaces the default progress text shown while the bind request is running.
            override fun getNoticeText(): String {
                return MDKTools.getString("bind_request")
            }
        })
        compositeSubscription.add(subscribe)
    }
}
