/*
 * Drives phone binding for a guest account: it checks the mobile number, passes it through
 * ManMachineVerify before asking the model for an SMS captcha, then submits number, captcha and
 * the captcha reply's action to phoneLogin. The action from a successful captcha request is kept
 * in actionType, and login will not proceed while it is empty; a failed captcha request empties it
 * again. A successful login stores the resulting account as MDKConfig's tempAccount and moves on
 * to reactivation, real-name verification or startBinding. A failed login clears tempAccount.
 * Every request's subscription is added to compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.utils.Tools

class GuestBindPhonePresenter(
    activity: GuestBindPhoneActivity
) : BaseBindPresenter<GuestBindPhoneActivity, GuestBindPhoneModel>(activity, GuestBindPhoneModel()) {

    /**
     * Action string from the last successful captcha reply, later sent with phoneLogin; empty
     * means no usable captcha request has completed yet.
     */
    var actionType = ""

    /**
     * mobile is force-unwrapped, which holds because getCaptcha calls this only after rejecting
     * empty or invalid numbers; verifyHeader is whatever the verification callback produced.
     */
    private fun realGetCaptcha(mobile: String?, verifyHeader: String?) {
        compositeSubscription.add(mModel.sendCapcha(mobile!!, verifyHeader)
            .subscribe(object :
                ProgressSubscriber<LoginOrRegistCaptchaResp?>(
                    mActivity.getSdkActivity()
                ) {
                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }

                override fun call(loginOrRegistCaptchaResp: LoginOrRegistCaptchaResp?) {
                    // A null reply ends here without a toast, leaving actionType as it was.
                    loginOrRegistCaptchaResp ?: return
                    ToastUtils.show(
                        mActivity.getSdkActivity().applicationContext,
                        MDKTools.getString("captcha_success")
                    )
                    actionType = loginOrRegistCaptchaResp.action
                    mActivity.getCaptchaSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Clearing the action makes a later login stop at the no_captcha check instead
                    // of reusing an action from an earlier request.
                    actionType = ""
                }
            })
        )
    }

    fun getCaptcha(mobile: String?) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(
                mActivity.getSdkActivity().applicationContext,
                MDKTools.getString("phone_empty")
            )
            return
        }
        if (!Tools.isPhone(mobile)) {
            ToastUtils.show(
                mActivity.getSdkActivity().applicationContext,
                MDKTools.getString("invaild_phone")
            )
            return
        }
        // The captcha request runs only from this callback, using the header it supplies for the
        // loginCaptcha endpoint.
        ManMachineVerify.verify(
            mActivity.getSdkActivity(),
            "/shield/api/loginCaptcha",
            "login",
            null,
            mobile,
            null
        ) { header: String? -> realGetCaptcha(mobile, header) }
    }

    fun login(mobile: String?, captcha: String?) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(
                mActivity.getSdkActivity().applicationContext,
                MDKTools.getString("phone_empty")
            )
            return
        }
        if (!Tools.isPhone(mobile)) {
            ToastUtils.show(
                mActivity.getSdkActivity().applicationContext,
                MDKTools.getString("invaild_phone")
            )
            return
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(
                mActivity.getSdkActivity().applicationContext,
                MDKTools.getString("captcha_empty")
            )
            return
        }
        // Only captchas of exactly 6 characters go on: "12345" gets the invaild_captcha toast, and
        // a 6-character code entered before any successful captcha request gets no_captcha.
        if (captcha!!.length == 6) {
            if (TextUtils.isEmpty(actionType)) {
                ToastUtils.show(
                    mActivity.getSdkActivity().applicationContext,
                    MDKTools.getString("no_captcha")
                )
                return
            }
        } else {
            ToastUtils.show(
                mActivity.getSdkActivity().applicationContext,
                MDKTools.getString("invaild_captcha")
            )
            return
        }
        compositeSubscription.add(mModel.phoneLogin(mobile!!, captcha, actionType)
            .subscribe(object :
                PhoneLoginEntityProgressSubscriber(mActivity.getSdkActivity()) {
                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }

                override fun call0(entity: PhoneLoginEntity) {
                    // The account is labelled with the entered mobile and type 1, and it keeps the
                    // current account's loginTime rather than a new one.
                    val account = entity.account.toAccount()
                    account.loginAccount = mobile
                    account.type = 1
                    account.loginTime = MDKConfig.getInstance().currentAccount.loginTime
                    // Set before branching so reactivation, real-name and binding all see this
                    // account, and onError can clear it.
                    MDKConfig.getInstance().tempAccount = account
                    // Reactivation takes priority: it also sets loggingAccount and returns before
                    // the success report and any binding.
                    if (entity.isReactiveRequired) {
                        MDKConfig.getInstance().loggingAccount = account
                        ReactivateAccountActivity.navigate()
                        return
                    }
                    MDKTools.analysisReport("guest_phone_success")
                    // For real-name verification this screen is closed and the captcha, uid and
                    // token are passed in an intent, with this activity's class name and 3, to
                    // RealNameManager.
                    if (entity.needBindRealName()) {
                        mActivity.getSdkActivity().finish()
                        val intent = Intent()
                        intent.putExtra("code", captcha)
                        intent.putExtra("uid", account.uid)
                        intent.putExtra("token", account.token)
                        RealNameManager.getInstance().open("com.landaRen.sdk.platform.module.bind.GuestBindPhoneActivity", intent, 3)
                    } else {
                        startBinding()
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // A failed request leaves no temporary account set.
                    MDKConfig.getInstance().tempAccount = null
                }
            })
        )
    }

}
