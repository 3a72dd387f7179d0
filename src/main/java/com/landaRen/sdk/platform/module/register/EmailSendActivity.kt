/*
 * Runs the email-verification step of registration: it shows the code-entry layout, sends the
 * email captcha and then submits the registration through the presenter. Sending a code either
 * goes straight to the presenter when the config disables MMT, or starts an MMT check. In that
 * case startMMT with type 1 stores the verification JSON and starts the GeeManager flow. The
 * flow's result reaches onSuccess, which combines it with the stored mmt_key to request the
 * captcha. The screen subscribes to GeeManager while it is being built, and onDestroy hands it
 * back to the manager.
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
import com.landaRen.sdk.platform.module.register.view.EmailSendLayout
import org.json.JSONObject

//邮箱验证
class EmailSendActivity(
    activity: SdkActivity,
    intent: Intent
) :
    BaseMvpActivity<EmailSendPresenter>(activity, intent), GeeSubscriber {
    private val mLayout: EmailSendLayout = EmailSendLayout(activity)
    /**
     * Read from the "register_email" and "password" intent extras; either can be null if the extra
     * is absent.
     */
    private var email: String? = null
    private var password: String? = null

    /**
     * Set only by startMMT with type 1, so that call must happen before getGeeKey or onSuccess
     * read it.
     */
    private var geeJson: JSONObject? = null

    override fun getGeeKey(): JSONObject {
        return geeJson!!
    }

    init {
        email = intent.getStringExtra("register_email")
        password = intent.getStringExtra("password")
        activity.setContentView(mLayout)
        mLayout.action = object : EmailSendLayout.Action {
            override fun inputFinish(mCode: String?) {
                MDKTools.analysisReport("register_mail_entergame_click")
                mPresenter.register(email, password, mCode)
            }

            override fun sendCode() {
                MDKTools.analysisReport("register_mail_mail_click")
                // With MMT disabled, the captcha is requested at once with empty verification
                // fields.
                if (MDKConfig.getInstance().initConfig.disableMMt) {
                    mPresenter.sendCaptch(email, "", "", "", "")
                } else {
                    mPresenter.startMMT(email)
                }

            }

        }
        // The main button registers with whatever is currently typed in emailInput, like the
        // inputFinish path.
        mLayout.setMainStyleListener {
            MDKTools.analysisReport("register_mail_entergame_click")
            mPresenter.register(email, password, mLayout.emailInput?.text)
        }
        // The email address fills the placeholder in the localized "tips_mail_capture" template.
        val tips = String.format(MDKTools.getString("tips_mail_capture"), email)
        mLayout.setNoticeText(tips)
        // Configuring comes before subscribing, so this screen receives the flow's onSuccess
        // callbacks.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)
    }

    override fun getPresenter() = EmailSendPresenter(this)

    override fun getBackModel() =
        "com.landaRen.sdk.platform.module.register.EmailRegisterActivity"

    /**
     * 成功获得验证码
     */
    fun getCaptchaSuccess() {
        // Begins the resend countdown once the server accepts the captcha request.
        mLayout.startTiming()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    override fun onSuccess(result: String?) {
        // An empty result sends no captcha request and shows no success dialog.
        if (TextUtils.isEmpty(result)) {
            return
        }
        GeeManager.getInstance().showSuccessDialog()
        val json = JSONObject(result)
        // The mmt_key comes from the stored JSON, while the challenge, validate and seccode come
        // from the flow result.
        val mmtKey = geeJson?.optString("mmt_key")
        mPresenter.sendCaptch(
            email,
            mmtKey!!,
            json.optString("geetest_challenge"),
            json.optString("geetest_validate"),
            json.optString("geetest_seccode")
        )
    }

    /**
     * 开启极验
     */
    fun startMMT(type: Int, gee: JSONObject? = null, ali: String = "") {
        // Only type 1 starts the flow; other types do nothing.
        if (type == 1) {
            geeJson = gee
            GeeManager.getInstance().startFlow()
        }
    }
}
