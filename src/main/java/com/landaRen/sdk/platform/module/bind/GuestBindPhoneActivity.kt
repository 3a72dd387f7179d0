/*
 * Shows the phone binding screen for a guest and sends its buttons to GuestBindPhonePresenter.
 * When opened from the real-name flow, it fills in the temp account's login account and the passed
 * code and starts binding at once. Otherwise it only reports a show event. Closing or going back
 * calls BindManager.callbackFailed. getCaptchaSuccess starts the layout's countdown.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.view.BindPhoneLayout

class GuestBindPhoneActivity(activity: SdkActivity, intent: Intent) :
    BaseMvpActivity<GuestBindPhonePresenter>(activity) {
    private val mLayout = BindPhoneLayout(activity).apply {
        mSdkActivity.setContentView(this)
        // The literal is on the left, so a null extras bundle falls through to the else branch
        // instead of throwing.
        if ("real_name" == intent.extras?.getString("from_model")) {
            setPhoneAndCode(MDKConfig.getInstance().tempAccount.loginAccount, intent.extras?.getString("code"))
            mPresenter.startBinding()
        } else {
            MDKTools.analysisReport("guest_phone_show")
        }
        setListener(object : BindPhoneLayout.ActionListener {
            override fun onEnterGame(mobile: String?, captcha: String?) {
                MDKTools.analysisReport("bind_phone_entergame_click")
                mPresenter.login(mobile, captcha)
            }

            override fun onCaptcha(mobile: String?) {
                MDKTools.analysisReport("bind_phone_sms_click")
                mPresenter.getCaptcha(mobile)
            }
        })
        setCloseOnClickListener {
            BindManager.getInstance().callbackFailed()
            mSdkActivity.finish()
        }
    }

    /**
     * Starts the layout's timing after a captcha has been sent.
     */
    fun getCaptchaSuccess() {
        mLayout.startTiming()
    }

    override fun onBackPressed(clearTop: Boolean) {
        // The base back handling runs first. The failure callback then tells the bind caller, just
        // as the close button does.
        super.onBackPressed(clearTop)
        BindManager.getInstance().callbackFailed()
    }

    override fun getPresenter(): GuestBindPhonePresenter {
        return GuestBindPhonePresenter(
            this
        )
    }
}
