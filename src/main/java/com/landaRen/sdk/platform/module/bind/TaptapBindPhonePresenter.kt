/*
 * Links a phone number to the current login through a chain of requests. getCaptcha runs a
 * human-machine check, then requests an SMS code and stores the server's action string in
 * actionType. taptapBind checks the input and logs in by phone with that action. On success it
 * either sends the user to reactivation or calls createTicket, whose ticket goes to startBinding
 * with macKey and kid. goRealNameOrBack then saves the account and picks the follow-up flow.
 * actionType must be set by a successful captcha request before taptapBind will submit, and
 * loginEntity is written by the phone login and read later by goRealNameOrBack.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils

import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameActivity
import com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity
import com.landaRen.support.http.APIException
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.utils.Tools

internal class TaptapBindPhonePresenter(activity: TaptapBindPhoneActivity) : BaseMvpPresenter<TaptapBindPhoneActivity, TaptapBindPhoneModel>
    (activity, TaptapBindPhoneModel()) {

    /**
     * Written only in taptapBind's success handler; goRealNameOrBack force-unwraps it, so that
     * path relies on the phone login having finished first.
     */
    private var loginEntity: PhoneLoginEntity? = null
    /**
     * Action string from the last successful captcha request; empty means no code has been
     * requested, and taptapBind refuses to submit while it is empty.
     */
    var actionType: String = ""

    /**
     * Reached only from the passed callback of ManMachineVerify, so verifyHeader carries that
     * check's result into the captcha request.
     */
    private fun realGetCaptcha(mobile: String?, verifyHeader: String?) {

        val subscription = mModel.sendCapcha(mobile!!, verifyHeader).subscribe(object : ProgressSubscriber<LoginOrRegistCaptchaResp>(
                mActivity.sdkActivity) {
            override fun call(loginOrRegistCaptchaResp: LoginOrRegistCaptchaResp) {
                ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("captcha_success"))
                actionType = loginOrRegistCaptchaResp.action
                mActivity.getCaptchaSuccess()
                MDKTracker.trace(MDKTracker.BIND_CAPTCHA_SUCCESS)
            }

            override fun getNoticeText(): String {
                return MDKTools.getString("phone_message_request")
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Cleared on failure so an action from an earlier request is not reused with a
                // code that never arrived.
                actionType = ""
                MDKTracker.trace(MDKTracker.BIND_CAPTCHA_FAILED)
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * Checks run in order: empty number, then phone format. Only then does the human-machine check
     * start; if it never calls passed, no captcha request is sent.
     */
    fun getCaptcha(mobile: String?) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("phone_empty"))
            return
        } else if (!Tools.isPhone(mobile)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("invaild_phone"))
            return
        }
        MDKTracker.trace(MDKTracker.BIND_CAPTCHA)
        ManMachineVerify.verify(mActivity.sdkActivity, "/shield/api/loginCaptcha",
                "login", null, mobile, null, object : ManMachineVerify.MMVerifyCallback {
            override fun passed(header: String?) {
                realGetCaptcha(mobile, header)
            }
        })
    }

    /**
     * Exchanges uid and token for a ticket. Binding continues only when isSuccess is true;
     * otherwise the chain stops quietly.
     */
    fun createTicket(loginAccount: String, uid: String?, token: String?, macKey: String?, kid: String?) {
        val subscription = mModel.createTicket(uid, token).subscribe(object : ProgressSubscriber<TicketEntity>(mActivity.sdkActivity) {
            override fun call(ticketEntity: TicketEntity) {
                if (ticketEntity.isSuccess) {
                    startBinding(loginAccount, ticketEntity.ticket, macKey, kid)
                }
            }

            override fun getNoticeText(): String {
                return MDKTools.getString("bind_request")
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * Turns the login response into an account, sets loginAccount to the bound mobile and type to
     * 1, then saves it and makes the stored result the current account. The screen finishes before
     * any follow-up flow opens.
     */
    private fun goRealNameOrBack(loginAccount: String) {
        val account = loginEntity?.account?.toAccount()
        account?.loginAccount = loginAccount
        account?.type = 1
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account)
        mActivity.sdkActivity.finish()
        // The first true check wins: bind real name, then modify real name, then face
        // verification, else finish the login. Only the real-name success path and the final
        // branch report login success.
        if (loginEntity!!.needBindRealName()) {
            RealNameManager.getInstance().open(object : RealNameCallback {
                override fun onSuccess() {
                    reportLoginSuccess()
                }

                override fun onFailed() {

                }
            }, 5)
        } else if (loginEntity!!.needModifyRealName()) {
            ModifyRealNameActivity.navigate(loginEntity!!)
        } else if (loginEntity!!.needRealPerson()) {
            FaceVerifyActivity.navigate(loginEntity!!)
        } else {
            LoginManager.getInstance().loginResult(account!!.uid, account.token, false)
            LoginSuccessTipsManager.getInstance().showOld()
            reportLoginSuccess()
        }
    }

    /**
     * isTemple takes priority over isUser; when neither is set, the passport tag is reported.
     */
    private fun reportLoginSuccess() {
        if (MDKConfig.getInstance().initConfig.isTemple) {
            MDKTools.analysisReport("system_success")
        } else if (MDKConfig.getInstance().initConfig.isUser) {
            MDKTools.analysisReport("player_success")
        } else {
            MDKTools.analysisReport("passport_success")
        }
    }

    /**
     * Checks run in order: mobile empty, phone format, captcha empty, captcha length exactly 6,
     * then actionType. For example, "12345" fails only the length check and shows invaild_captcha.
     */
    fun taptapBind(mobile: String?, captcha: String?, macKey: String?, kid: String?) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("phone_empty"))
            return
        } else if (!Tools.isPhone(mobile)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("invaild_phone"))
            return
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("captcha_empty"))
            return
        } else if (captcha!!.length != 6) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("invaild_captcha"))
            return
        }
        if (TextUtils.isEmpty(actionType)) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("no_captcha"))
            return
        }
        MDKTracker.trace(MDKTracker.BIND_REQUEST)
        val subscription = mModel.phoneLogin(mobile!!, captcha, actionType).subscribe(object :
                PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {

            override fun call0(entity: PhoneLoginEntity) {
                MDKTracker.trace(MDKTracker.BIND_REQUEST_SUCCESS)
                loginEntity = entity
                val account = entity.account.toAccount()
                // Kept as a temporary account until binding completes; each failure path below
                // clears it.
                MDKConfig.getInstance().tempAccount = account
                // When reactivation is required, the account is also stored as the logging
                // account, and the reactivation screen receives macKey and kid; no ticket is
                // created here.
                if (entity.isReactiveRequired) {
                    MDKConfig.getInstance().loggingAccount = account
                    ReactivateAccountActivity.navigate(macKey, kid)
                } else {
                    // The validated mobile becomes loginAccount, which goRealNameOrBack later
                    // writes onto the saved account.
                    createTicket(mobile, entity.account?.uid, entity.account?.token, macKey, kid)
                }
            }

            override fun getNoticeText(): String {
                return MDKTools.getString("bind_request")
            }

            override fun onError(e: Throwable?) {
                MDKTracker.trace(MDKTracker.BIND_REQUEST_FAILED)
                super.onError(e)
                MDKConfig.getInstance().tempAccount = null
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * Sends the ticket together with macKey and kid; only a successful reply continues to
     * goRealNameOrBack.
     */
    fun startBinding(loginAccount: String, ticket: String?, macKey: String?, kid: String?) {
        val subscription = mModel.thirdPartyBind(ticket, macKey, kid).subscribe(object : ProgressSubscriber<Any>(mActivity.sdkActivity) {
            override fun call(result: Any?) {
                goRealNameOrBack(loginAccount)
            }

            override fun getNoticeText(): String {
                return MDKTools.getString("bind_request")
            }

            override fun onError(e: Throwable?) {
                // Cleared for every error, before deciding how to report it.
                MDKConfig.getInstance().tempAccount = null
                // A repeated-binding API error shows its own toast and only closes the progress
                // dialog; any other error goes to the default handling.
                if (e is APIException && e.isBindRepeated) {
                    ToastUtils.show(MDKConfig.getInstance().activity.applicationContext,
                            MDKTools.getString("taptap_tips_phone_bind_repeated"))
                    dismissDialog()
                } else super.onError(e)
            }
        })
        compositeSubscription.add(subscription)
    }
}
