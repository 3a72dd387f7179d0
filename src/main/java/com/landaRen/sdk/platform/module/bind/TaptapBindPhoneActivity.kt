/*
 * Shows the phone-binding screen and reads the optional mac_key and kid extras from the intent. It
 * forwards the layout's captcha and enter-game actions to TaptapBindPhonePresenter, and
 * getCaptchaSuccess starts the layout's countdown.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.bind.view.BindPhoneLayout

internal class TaptapBindPhoneActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<TaptapBindPhonePresenter>(sdkActivity, intent) {
    @JvmField
    val layout =
        BindPhoneLayout(
            sdkActivity,
            MDKTools.getString("taptap_tips_phone_bind"),
            false,
            false,
            MDKTools.getString("enter_game")
        )
    /**
     * Stays "" unless the intent carries a non-empty value; the value is passed unchanged to
     * taptapBind.
     */
    private var macKey: String? = ""
    private var kid: String? = ""

    init {
        sdkActivity.setContentView(layout)
        MDKTracker.trace(MDKTracker.BIND_REVEAL)
        // The hasExtra check and the isEmpty check together mean that a missing, null or empty
        // extra leaves the default "".
        if (intent.hasExtra("mac_key")) {
            val tempText = intent.getStringExtra("mac_key")
            if (!TextUtils.isEmpty(tempText)) {
                macKey = tempText
            }
        }
        if (intent.hasExtra("kid")) {
            val tempText = intent.getStringExtra("kid")
            if (!TextUtils.isEmpty(tempText)) {
                kid = tempText
            }
        }
        layout.setListener(
            object : BindPhoneLayout.ActionListener {
                override fun onCaptcha(mobile: String?) {
                    mPresenter.getCaptcha(mobile)
                }

                override fun onEnterGame(mobile: String?, captcha: String?) {
                    // The phone number and captcha take the username and password slots of
                    // taptapBind.
                    mPresenter.taptapBind(mobile, captcha, macKey, kid)
                }
            }
        )
        layout.setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // onBackPressed(false) runs before the SDK activity is finished.
                onBackPressed(false)
                mSdkActivity.finish()
            }

        })
    }

    fun getCaptchaSuccess() {
        // Starts the layout's countdown, for use once a captcha request has gone out.
        layout.startTiming()
    }

    override fun getPresenter(): TaptapBindPhonePresenter {
        return TaptapBindPhonePresenter(this)
    }
}
