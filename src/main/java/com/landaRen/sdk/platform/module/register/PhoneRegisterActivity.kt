/*
 * Shows the phone registration layout and wires its actions to PhoneRegisterPresenter, tracing
 * each click and outcome through MDKTracker and MDKTools. The "root" intent extra decides where
 * back navigation goes and what the switch to email registration receives.
 */
package com.landaRen.sdk.platform.module.register

import android.content.Intent
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.login.BasePhoneLoginPresenter
import com.landaRen.sdk.platform.module.register.view.RegisterLayout

class PhoneRegisterActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<PhoneRegisterPresenter>(sdkActivity) {
    val mLayout: RegisterLayout = RegisterLayout(sdkActivity)
    var root: Boolean = true

    init {
        MDKTracker.trace(MDKTracker.REGISTER_REVEAL)
        MDKTools.analysisReport("signin_phone_show")
        sdkActivity.setContentView(mLayout)

        // Missing extra means true, so a plain launch behaves as the root screen and backs out to
        // account login.
        root = intent.getBooleanExtra("root", true)

        mLayout.action = object : RegisterLayout.Action() {
            override fun otherWay() {
                // Passes the inverse of root, so opening from a root screen hands false to the
                // email registration flow.
                RegisterManager.getInstance().emailRegister(sdkActivity,!root)
            }

            override fun getCaptcha(phone: String?) {
                MDKTools.analysisReport("register_phone_sms_click")
                MDKTracker.trace(MDKTracker.REGISTER_CAPTCHA)
                // These callbacks only record tracker events; toasts and the timer start come from
                // the presenter's getCaptchaSuccess.
                mPresenter.getCaptcha(phone, object : BasePhoneLoginPresenter.IPhoneCaptchaCallback {
                    override fun onSuccess() {
                        MDKTracker.trace(MDKTracker.REGISTER_CAPTCHA_SUCCESS)
                    }

                    override fun onFailed() {
                        MDKTracker.trace(MDKTracker.REGISTER_CAPTCHA_FAILED)
                    }
                })
            }

            override fun login(phone: String?, captcha: String?) {
                MDKTools.analysisReport("register_phone_entergame_click")
                MDKTracker.trace(MDKTracker.REGISTER_REQUEST)
                mPresenter.login(phone, captcha, true,true, object : BasePhoneLoginPresenter.IPhoneLoginCallback {
                    override fun onSuccess() {
                        MDKTracker.trace(MDKTracker.REGISTER_REQUEST_SUCCESS)
                    }

                    override fun onFailed() {
                        MDKTracker.trace(MDKTracker.REGISTER_REQUEST_FAILED)
                    }
                })
            }


        }
    }

    override fun getPresenter(): PhoneRegisterPresenter {
        return PhoneRegisterPresenter(this)
    }

    /**
     * The back target is a class name as a string: root true returns to AccountLoginActivity,
     * false to EmailRegisterActivity.
     */
    override fun getBackModel(): String {
        return if (root) {
            "com.landaRen.sdk.platform.module.login.AccountLoginActivity"
        } else {
            "com.landaRen.sdk.platform.module.register.EmailRegisterActivity"
        }
    }

    override fun getBackData(): Intent {
        val intent = Intent()
        // The back intent carries the inverse of root, for example root true sends "root" false.
        intent.putExtra("root", !root)
        return intent
    }

    /**
     * Called by the presenter once a code is sent, to start the layout's timing.
     */
    fun getCaptchaSuccess() {
        mLayout.startTiming()
    }
}
