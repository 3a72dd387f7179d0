/*
 * Runs a screen that binds an email to an account using one password field. Depending on the
 * bind_single_type extra, the main action either logs in with that password or registers,
 * optionally behind an email captcha and a Geetest human check. The init block reads the intent
 * extras, builds the layout and wires its listeners to the presenter. startMMT with type 1 stores
 * the challenge JSON and starts the GeeManager flow, and onSuccess later turns the verification
 * result into a sendCaptcha or register call. The activity subscribes to GeeManager in init and is
 * removed from it in onDestroy.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.GeeManager
import com.landaRen.sdk.platform.config.GeeSubscriber
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.bind.view.BindEmailLayout
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.ToastUtils
import org.json.JSONObject

class BindEmailSinglePwdActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindEmailSinglePwdPresenter>(sdkActivity), GeeSubscriber {

    /**
     * Set only by startMMT with type 1; getGeeKey and onSuccess read its "mmt_key" from here.
     */
    private var geeJson: JSONObject? = null
    var username: String = ""
    var password: String = ""
    /**
     * Comes from the bind_single_type extra and selects the login path over the register path in
     * every listener.
     */
    var login: Boolean = false
    var mLayout: BindEmailLayout? = null
    override fun getPresenter(): BindEmailSinglePwdPresenter = BindEmailSinglePwdPresenter(this)

    /**
     * Starts the countdown on the layout's send-code control once a captcha has been sent.
     */
    fun getCaptchaSuccess() {
        mLayout?.startTiming()
    }

    /**
     * 返回时回到绑定邮箱页面
     */
    override fun getBackModel(): String = "com.landaRen.sdk.platform.module.bind.BindEmailActivity"

    /**
     * Hands the username back so the screen named in getBackModel can show the same account.
     */
    override fun getBackData(): Intent {
        val intent = Intent()
        intent.putExtra("username", username)
        return intent
    }

    /**
     * Only valid after startMMT(1, …) has stored a challenge, since geeJson starts out null.
     */
    override fun getGeeKey() = geeJson!!

    /**
     * Forwards the change to GeeManager only; super is not called here.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    override fun onSuccess(result: String?) {
        // A null or empty result is ignored, so no success dialog is shown and no request is sent.
        if (TextUtils.isEmpty(result)) return;
        GeeManager.getInstance().showSuccessDialog()
        val json = JSONObject(result)
        // With email captcha on, a passed check only sends the captcha; otherwise it completes
        // registration with the same Geetest fields.
        if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
            mPresenter.sendCaptcha(username,
                    geeJson?.getString("mmt_key")!!,
                    json.getString("geetest_challenge"),
                    json.getString("geetest_validate"),
                    json.getString("geetest_seccode"))
        } else {
            // emailInput holds the password here, because init fills it from the password extra.
            mPresenter.register(username,
                    mLayout?.emailInput?.text!!,
                    geeJson?.getString("mmt_key")!!,
                    json.getString("geetest_challenge"),
                    json.getString("geetest_validate"),
                    json.getString("geetest_seccode"),
                    MDKTools.getString("bind_request"),
                    mLayout?.sendCaptchaInput?.text)
        }
    }


    /**
     * Only type 1 does anything; for other types gee and ali are ignored.
     */
    fun startMMT(type: Int, gee: JSONObject? = null, ali: String = "") {
        if (type == 1) {
            geeJson = gee
            GeeManager.getInstance().startFlow()
        }
    }

    /**
     * With disableMMt set, verification is skipped and empty strings are sent. Otherwise startMMT
     * is called, for example sendCode's ("", true) passes only the username, while a typed
     * password is passed as text.
     */
    private fun checkMMTToggle(text: String?, emailRegister: Boolean? = null) {
        if (MDKConfig.getInstance().initConfig.disableMMt) {
            if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
                mPresenter.sendCaptcha(username, "", "", "", "")
            } else {
                mPresenter.register(username, mLayout?.emailInput?.text!!, "", "", "", "", MDKTools.getString("bind_request"), mLayout?.sendCaptchaInput?.text)
            }
        } else {
            if (emailRegister != null && emailRegister)
                mPresenter.startMMT(username)
            else
                mPresenter.startMMT(username, text)
        }

    }

    init {
        login = intent.getBooleanExtra("bind_single_type", false)
        // The layout's mode depends on login, so login must be read first.
        mLayout = BindEmailLayout(sdkActivity, 2, login, false)
        sdkActivity.setContentView(mLayout)
        username = intent.getStringExtra("username") ?: ""
        var fromModel = intent.getStringExtra("from_model")
        mLayout?.setNoticeText(String.format(MDKTools.getString("guest_bind_email"), username), true)
        // Coming from real_name, the password is prefilled and binding starts at once without user
        // input.
        if ("real_name" == fromModel) {
            password = intent.getStringExtra("password") ?: ""
            mLayout?.emailInput?.text = password
            mPresenter.startBinding()
        } else if ("account_verify" == fromModel) {
            password = intent.getStringExtra("password") ?: ""
            mLayout?.emailInput?.text = password
            val success = intent.getBooleanExtra("verify_success", false)
            if (success) {
                mPresenter.login(username, password)
            }
        } else {
            // The show events are reported only when the screen is opened from somewhere else.
            if (login) {
                MDKTools.analysisReport("guest_email_registered_show")
            } else {
                MDKTools.analysisReport("guest_email_unregistered_show")
            }
        }
        //事件监听
        mLayout?.setMainStyleListener(View.OnClickListener {
            MDKTools.analysisReport("bind_mail_entergame_click")
            if (login) {
                mPresenter.login(username, mLayout?.emailInput!!.text)
            } else {
                // With email captcha on, an empty captcha shows a toast and stops; no request is
                // made.
                if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
                    val text = mLayout?.sendCaptchaInput?.text
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.show(sdkActivity, MDKTools.getString("captcha_empty"))
                        return@OnClickListener
                    }
                    mPresenter.register(username, mLayout?.emailInput!!.text, captcha = mLayout?.sendCaptchaInput?.text)
                } else {
                    checkMMTToggle(mLayout?.emailInput!!.text)
                }
            }
        })
        // The web page gets this class name as its return target, plus username and login, so this
        // screen can be rebuilt afterwards.
        mLayout?.setFindPwdListener(View.OnClickListener {
            val intent = Intent()
            intent.putExtra("username", username)
            intent.putExtra("bind_single_type", login)
            WebManager.getInstance().load(MdkDomain.webForgetPwd, "com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdActivity", intent, 4, MDKTools.getString("forget_pwd"))
        })
        mLayout?.action = object : BindEmailLayout.Action {
            // On the login path, the text passed in is used; the captcha register path reads
            // emailInput instead.
            override fun inputFinish(text: String?) {
                if (login) {
                    mPresenter.login(username, text)
                } else {
                    if (MDKConfig.getInstance().initConfig.enableEmailCaptcha) {
                        val text = mLayout?.sendCaptchaInput?.text
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.show(sdkActivity, MDKTools.getString("captcha_empty"))
                            return
                        }
                        mPresenter.register(username, mLayout?.emailInput!!.text, captcha = mLayout?.sendCaptchaInput?.text)
                    } else {
                        checkMMTToggle(text)
                    }
                }
            }


            // Requests a code through the verification path with emailRegister true, so only the
            // username goes to startMMT.
            override fun sendCode() {
                MDKTools.analysisReport("bind_mail_code_click")
                checkMMTToggle("",true)
            }
        }
        //初始化极验
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)
        // Closing finishes the activity and reports the bind as failed to BindManager.
        mLayout?.setCloseOnClickListener(View.OnClickListener {
            mSdkActivity.finish()
            BindManager.getInstance().callbackFailed()
        })
    }
}
