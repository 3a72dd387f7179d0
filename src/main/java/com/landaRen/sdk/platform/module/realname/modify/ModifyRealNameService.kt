/*
 * Drives a real-name change that is authorised by an action ticket. requestTicket fetches the
 * ticket, the phone or email captcha calls send and check a code against it, and modifyRealName
 * submits the new name and identity number in RSA-encrypted form. Every request is built with
 * HttpUtils.create on ApiServer, run with RxJava on the io scheduler and delivered on the Android
 * main thread to a ProgressSubscriber. Captcha and modify results are mapped onto success, failure
 * or ticket-expired callbacks. The captcha-send calls issue their request only inside
 * ManMachineVerify's passed callback, and the shared TRACE_TYPE tags every tracker event.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.EmailCaptchaRequest
import com.landaRen.sdk.platform.entity.ModifyRealNameEntity
import com.landaRen.sdk.platform.entity.ModifyRealNameRequest
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.entity.VerifyEmailCaptchaRequest
import com.landaRen.sdk.platform.entity.VerifyMobileCaptchaRequest
import com.landaRen.support.http.BaseResponse
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.utils.ToastUtils

import java.util.concurrent.TimeUnit

/**
 * A singleton, so TRACE_TYPE is one value shared by every caller and screen.
 */
object ModifyRealNameService {
    /**
     * Sent as the action type in every request built here and passed to ManMachineVerify, so
     * ticket, captcha and modify calls all use this one value.
     */
    const val ACTION_TYPE = "modify_realname"

    // 日志跟踪信息
    private var TRACE_TYPE = 2

    /**
     * ticket 状态回调
     *  */
    interface VerifyCallback {
        /**
         * onSuccess follows a successful response. onTicketExpired is chosen instead of onFailed
         * when retCode is -276, and it shows no toast. onFailed is called only after the server's
         * toast has been shown.
         */
        fun onSuccess()
        fun onFailed()
        fun onTicketExpired()
    }

    /**
     * Has the same three outcomes as VerifyCallback, except that onSuccess receives the response's
     * data, which may be null.
     */
    interface ModifyRealNameCallback {
        fun onSuccess(entity: ModifyRealNameEntity?)
        fun onFailed()
        fun onTicketExpired()
    }

    /**
     *  设置日志跟踪类型
     *  */
    fun setTraceType(type: Int) {
        // TRACE_TYPE is read each time a trace fires, including inside wrapper callbacks that run
        // after the network reply. A change made while a request is in flight therefore tags that
        // request's result events with the new type.
        TRACE_TYPE = type
    }

    /**
     *  @param ticket 修改实名认证的 ticket
     *  @param realName 真实姓名
     *  @param identityCode 身份证号码
     * */
    fun modifyRealName(
        context: Activity, ticket: String,
        realName: String, identityCode: String, callback: ModifyRealNameCallback
    ) {
        // The name and the identity number are each encrypted with the same embedded public key,
        // and only the ciphertexts go into ModifyRealNameRequest.
        val rsaRealName = RSAUtils.encryptByPublicKey(
            realName,
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        )
        val rsaCardId = RSAUtils.encryptByPublicKey(
            identityCode,
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        )
        val modifyRealNameRequest = ModifyRealNameRequest(ticket, rsaRealName, rsaCardId, true)
        // This request goes to MdkDomain.baseSdkGame, while the ticket and captcha calls use
        // MdkDomain.baseSdkLogin.
        val server = HttpUtils.create(
            ApiServer::class.java,
            MdkDomain.baseSdkGame
        )
        val modifyRealName = server.modifyRealName(modifyRealNameRequest)
        modifyRealNameHandler(context, modifyRealName, callback)
    }

    private fun modifyRealNameHandler(
        context: Activity, observable: Observable<BaseResponse<ModifyRealNameEntity>>,
        callback: ModifyRealNameCallback
    ) {
        // The request subscribes on io, and results move to the main thread so callbacks can show
        // toasts and touch UI. Because timeout comes before retry, each attempt gets its own 20
        // seconds and a timed-out attempt is retried. With retry(3) a failing request runs up to
        // four times, about 80 seconds if each attempt times out, before the error reaches the
        // subscriber.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .timeout(20, TimeUnit.SECONDS)
            .retry(3)
            .subscribe(object : ProgressSubscriber<BaseResponse<ModifyRealNameEntity>>(context) {
                // A null response calls none of the callbacks. Otherwise, success passes getData
                // to onSuccess, and retCode -276 goes to onTicketExpired without a toast. Any
                // other code shows the server toast and then calls onFailed.
                override fun call(t: BaseResponse<ModifyRealNameEntity>?) {
                    if (t != null) {
                        if (t.isSuccess()) {
                            callback.onSuccess(t.getData())
                        } else {
                            if (t.getRetCode() == -276) {
                                callback.onTicketExpired()
                            } else {
                                ToastUtils.show(context, t.getToast())
                                callback.onFailed()
                            }
                        }
                    }
                }
            })
    }

    /*** 发送手机验证码 */
    fun phoneCaptcha(
        context: Activity, ticket: String,
        phone: String, userName: String, callback: VerifyCallback
    ) {
        // 日志记录：点击发送发送按钮
        MDKTracker.traceRealName(TRACE_TYPE, 3)
        // Wraps the caller's callback so each outcome logs its tracker event before delegating.
        // Failure and ticket expiry both log code 5.
        val traceCallback = object : VerifyCallback {
            override fun onSuccess() {
                // 日志记录：发送验证码成功
                MDKTracker.traceRealName(TRACE_TYPE, 4)
                callback.onSuccess()
            }

            override fun onFailed() {
                // 日志记录：发送验证码失败
                MDKTracker.traceRealName(TRACE_TYPE, 5)
                callback.onFailed()
            }

            override fun onTicketExpired() {
                // 日志记录：发送验证码 ticket 过期了
                MDKTracker.traceRealName(TRACE_TYPE, 5)
                callback.onTicketExpired()
            }
        }
        // 人机验证通过后再发送验证码
        ManMachineVerify.verify(context, "/shield/api/mobileCaptcha",
            ACTION_TYPE, null, phone, userName,
            object : ManMachineVerify.MMVerifyCallback {
                // Runs only after the human-machine check passes, and the header it supplies is
                // forwarded with the captcha request. phone and userName go only to that check,
                // while the request itself carries the ticket and the action type.
                override fun passed(header: String) {
                    val map = hashMapOf(
                        "action_type" to ACTION_TYPE,
                        "action_ticket" to ticket,
                        "mobile" to "",
                        "safe_mobile" to false
                    )
                    val service =
                        HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                    // The parameter map passes through HttpCompleteUtils.completeNotSign before
                    // sending, whereas the verify calls pass typed request objects.
                    val mobileCaptcha = service.sendCaptcha(
                        HttpCompleteUtils.completeNotSign(map),
                        header
                    )
                    ticketCommonHandler(context, mobileCaptcha, traceCallback)
                }
            })
    }

    /** 验证手机短信验证码 */
    fun verifyMobileCaptcha(
        context: Activity, ticket: String, captcha: String,
        callback: VerifyCallback
    ) {
        // 日志记录：验证手机号
        MDKTracker.traceRealName(TRACE_TYPE, 6)
        // Wraps the callback as in phoneCaptcha, logging code 7 on success and code 8 for both
        // failure and ticket expiry. No human-machine check runs here, so the typed captcha is
        // sent straight away together with the ticket.
        val traceCallback = object : VerifyCallback {
            override fun onSuccess() {
                // 日志记录：验证码验证成功
                MDKTracker.traceRealName(TRACE_TYPE, 7)
                callback.onSuccess()
            }

            override fun onFailed() {
                // 日志记录：验证码验证失败
                MDKTracker.traceRealName(TRACE_TYPE, 8)
                callback.onFailed()
            }

            override fun onTicketExpired() {
                // 日志记录：发送验证码 ticket 过期了
                MDKTracker.traceRealName(TRACE_TYPE, 8)
                callback.onTicketExpired()
            }
        }
        val mobileCaptchaRequest =
            VerifyMobileCaptchaRequest(ticket, ACTION_TYPE, captcha)
        val service = HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
        val mobileCaptcha = service.verifyMobileCaptcha(mobileCaptchaRequest)
        ticketCommonHandler(context, mobileCaptcha, traceCallback)
    }

    /** 发送邮箱验证码 */
    fun emailCaptcha(
        context: Activity, ticket: String, email: String, userName: String,
        callback: VerifyCallback
    ) {
        // 日志记录：点击发送邮箱验证码
        MDKTracker.traceRealName(TRACE_TYPE, 10)
        // Logs code 11 on success and code 12 for both failure and ticket expiry.
        val traceCallback = object : VerifyCallback {
            override fun onSuccess() {
                // 日志记录：发送邮箱验证码成功
                MDKTracker.traceRealName(TRACE_TYPE, 11)
                callback.onSuccess()
            }

            override fun onFailed() {
                // 日志记录：发送邮箱验证码失败
                MDKTracker.traceRealName(TRACE_TYPE, 12)
                callback.onFailed()
            }

            override fun onTicketExpired() {
                // 日志记录：发送验证码 ticket 过期了
                MDKTracker.traceRealName(TRACE_TYPE, 12)
                callback.onTicketExpired()
            }
        }
        // This is the email form of the same check: the email is passed and the phone argument is
        // null, the reverse of phoneCaptcha.
        ManMachineVerify.verify(context,
            "/shield/api/emailCaptchaByActionTicket", ACTION_TYPE,
            email, null, userName,
            object : ManMachineVerify.MMVerifyCallback {
                override fun passed(header: String) {
                    val request = EmailCaptchaRequest(ticket, ACTION_TYPE)
                    val service = HttpUtils.create(
                        ApiServer::class.java,
                        MdkDomain.baseSdkLogin
                    )
                    // The check's header goes to emailCaptchaByTicket along with a request that
                    // holds only the ticket and the action type.
                    val sendCaptcha = service.emailCaptchaByTicket(request, header)
                    ticketCommonHandler(context, sendCaptcha, traceCallback)
                }
            })
    }

    /** 验证邮箱验证码 */
    fun verifyEmailCaptcha(
        context: Activity, ticket: String,
        captcha: String, callback: VerifyCallback
    ) {
        // 日志记录：点击验证邮件验证码
        MDKTracker.traceRealName(TRACE_TYPE, 13)
        // Logs code 14 on success and code 15 for both failure and ticket expiry.
        val traceCallback = object : VerifyCallback {
            override fun onSuccess() {
                // 日志记录：验证邮件验证码成功
                MDKTracker.traceRealName(TRACE_TYPE, 14)
                callback.onSuccess()
            }

            override fun onFailed() {
                // 日志记录：验证邮件验证码失败
                MDKTracker.traceRealName(TRACE_TYPE, 15)
                callback.onFailed()
            }

            override fun onTicketExpired() {
                // 日志记录：发送验证码 ticket 过期了
                MDKTracker.traceRealName(TRACE_TYPE, 15)
                callback.onTicketExpired()
            }
        }
        val request = VerifyEmailCaptchaRequest(ticket, ACTION_TYPE, captcha)
        val service = HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
        val verifyCaptcha = service.verifyEmailCaptcha(request)
        ticketCommonHandler(context, verifyCaptcha, traceCallback)
    }

    /**
     *  请求修改 ticket
     *  */
    fun requestTicket(
        context: Activity, uid: String,
        token: String, action: (String) -> Unit
    ) {
        // Exchanges the account id and game token for a ticket of type ACTION_TYPE. The other
        // calls here take a ticket string such as the one delivered to action.
        val params = hashMapOf(
            "action_type" to ACTION_TYPE,
            "account_id" to uid,
            "game_token" to token
        )
        // Runs through HttpUtils.compose instead of the explicit scheduler, timeout and retry
        // chain used by the other requests.
        HttpUtils.compose(
            HttpUtils.create(
                ApiServer::class.java, MdkDomain.baseSdkLogin
            ).createTicket(HttpCompleteUtils.completeNotSign(params))
        )
            .subscribe(object : ProgressSubscriber<TicketEntity>(context) {
                // action runs only for a non-null successful response, and the ticket is asserted
                // non-null. A failed or null response gives the caller no signal through action.
                override fun call(t: TicketEntity?) {
                    if (t != null) {
                        if (t.isSuccess()) {
                            action(t.getTicket()!!)
                        }
                    }
                }
            })
    }

    /**
     * Shared by all four captcha calls. It applies the same io and main-thread scheduling,
     * 20-second timeout and three retries as modifyRealNameHandler, then hands each response to
     * verifyTicketResponse.
     */
    private fun ticketCommonHandler(
        context: Activity, observable: Observable<BaseResponse<Any>>,
        callback: VerifyCallback
    ) {
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .timeout(20, TimeUnit.SECONDS)
            .retry(3)
            .subscribe(object : ProgressSubscriber<BaseResponse<Any>>(context) {
                override fun call(t: BaseResponse<Any>?) {
                    verifyTicketResponse(context, t, callback)
                }
            })
    }

    /**
     * Uses the same mapping as modifyRealNameHandler, except that onSuccess takes no data. For
     * example, retCode -276 calls only onTicketExpired, while any other failing code first toasts
     * t.getToast() and then calls onFailed.
     */
    private fun verifyTicketResponse(
        context: Activity, t: BaseResponse<Any>?,
        callback: VerifyCallback
    ) {
        if (t != null) {
            if (t.isSuccess()) {
                callback.onSuccess()
            } else {
                if (t.getRetCode() == -276) {
                    callback.onTicketExpired()
                } else {
                    ToastUtils.show(context, t.getToast())
                    callback.onFailed()
                }
            }
        }
    }

    // The newer screens call these without an activity: the requests run over the current one.
    fun requestTicket(uid: String, token: String, action: (String) -> Unit) =
        requestTicket(ComboApplication.getCurrentActivity(), uid, token, action)

    /**
     * Each overload looks up the activity once per call and uses it for that whole request,
     * including its ProgressSubscriber and any toast.
     */
    fun modifyRealName(ticket: String, realName: String, identityCode: String, callback: ModifyRealNameCallback) =
        modifyRealName(ComboApplication.getCurrentActivity(), ticket, realName, identityCode, callback)

    fun phoneCaptcha(ticket: String, phone: String, userName: String, callback: VerifyCallback) =
        phoneCaptcha(ComboApplication.getCurrentActivity(), ticket, phone, userName, callback)

    fun verifyMobileCaptcha(ticket: String, captcha: String, callback: VerifyCallback) =
        verifyMobileCaptcha(ComboApplication.getCurrentActivity(), ticket, captcha, callback)

    fun emailCaptcha(ticket: String, email: String, userName: String, callback: VerifyCallback) =
        emailCaptcha(ComboApplication.getCurrentActivity(), ticket, email, userName, callback)

    fun verifyEmailCaptcha(ticket: String, captcha: String, callback: VerifyCallback) =
        verifyEmailCaptcha(ComboApplication.getCurrentActivity(), ticket, captcha, callback)
}
