/*
 * Runs email sign-up inside SdkActivity with a captcha step. The layout's submit action either
 * asks the presenter to check the email or starts registration, depending on the init config.
 * startMMT stores the email, password and captcha key and then starts the captcha flow. onSuccess,
 * called because this screen is a GeeManager subscriber, sends the solved challenge on with those
 * stored values.
 */
package com.landaRen.sdk.platform.module.register

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.GeeManager
import com.landaRen.sdk.platform.config.GeeSubscriber
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.BaseRegisterEmailPresenter
import com.landaRen.sdk.platform.module.login.AccountLoginActivity
import com.landaRen.sdk.platform.module.register.view.RegisterLayout
import org.json.JSONObject

class EmailRegisterActivity(sdkActivity: SdkActivity, intent: Intent) :
        BaseMvpActivity<EmailRegisterPresenter>(sdkActivity), GeeSubscriber {

    private val mLayout: RegisterLayout = RegisterLayout(sdkActivity, true)
    var root = false
    private var email: String? = null
    private var password: String? = null
    private var geeJson: JSONObject? = null

    override fun getBackData(): Intent {
        val intent = Intent()
        // The flag is inverted going back, so the screen returned to sees the opposite of this
        // screen's root.
        intent.putExtra("root", !root)
        return intent
    }

    override fun getBackModel(): String {
        // A root screen goes back to account login; otherwise it goes back to phone sign-up.
        return if (root)
            AccountLoginActivity::class.java.name
        else {
            PhoneRegisterActivity::class.java.name
        }
    }

    override fun getGeeKey(): JSONObject {
        // geeJson is set only by startMMT with type 1, so this throws if called before that.
        return geeJson!!
    }

    init {
        MDKTools.analysisReport("signin_email_show")
        sdkActivity.setContentView(mLayout)
        root = intent.getBooleanExtra("root", false)
        mLayout.action = object : RegisterLayout.Action() {
            override fun login(email: String?, password: String?) {
                // With email captcha on, the address is checked first; otherwise registration
                // starts at once.
                if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
                    MDKTools.analysisReport("register_mail_next_click")
                    mPresenter.checkEmail(email, password)
                } else {
                    mPresenter.startRegister(email, password)
                }
            }

            override fun otherWay() {
                // Phone sign-up gets the inverted root flag, matching getBackData.
                RegisterManager.getInstance().phoneRegister(sdkActivity, !root)
            }
        }
        GeeManager.getInstance().configGee(mSdkActivity)
        // Subscribes this screen to captcha results; onDestroy removes it again.
        GeeManager.getInstance().add(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }


    override fun onSuccess(result: String?) {
        // An empty result is ignored, so neither request is sent.
        if (TextUtils.isEmpty(result))
            return
        GeeManager.getInstance().showSuccessDialog()
        val geetest = JSONObject(result!!)
        if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
            // The same branch as in login runs here, now with the captcha key from startMMT and
            // the three fields of the solved challenge.
            mPresenter.checkEmail(
                email,
                password,
                geeJson?.getString("mmt_key"),
                geetest.getString("geetest_challenge"),
                geetest.getString("geetest_validate"),
                geetest.getString("geetest_seccode")
            )
        } else {
            (mPresenter as BaseRegisterEmailPresenter<EmailRegisterActivity>).register(
                email,
                password,
                geeJson?.getString("mmt_key"),
                geetest.getString("geetest_challenge"),
                geetest.getString("geetest_validate"),
                geetest.getString("geetest_seccode"),
                MDKTools.getString("register_request")
            )
        }
    }

    fun startMMT(
        type: Int,
        gee: JSONObject? = null,
        ali: String = "",
        email: String,
        password: String
    ) {
        // Other types change nothing and start no flow.
        if (type == 1) {
            this.email = email
            this.password = password
            geeJson = gee
            GeeManager.getInstance().startFlow()
        }
    }

    override fun getPresenter(): EmailRegisterPresenter {
        return EmailRegisterPresenter(this)
    }
}
