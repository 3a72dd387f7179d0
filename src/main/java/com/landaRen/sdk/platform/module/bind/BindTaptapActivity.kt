/*
 * Shows the TapTap bind screen and keeps the mac key and kid that came in the launching intent.
 * onBind opens a new SdkActivity hosting TaptapBindAccountActivity and forwards both values to it.
 * onRegister hands the same values to BindTaptapPresenter for verification. The close button
 * reports a failed login with code -1 and finishes the host. Back presses are intercepted, so the
 * screen is left through one of these three actions.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.view.BindTaptapLayout
import com.landaRen.sdk.platform.module.login.LoginManager

class BindTaptapActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseMvpActivity<BindTaptapPresenter>(sdkActivity), BindTaptapLayout.OnClickListener {
    /**
     * Extra keys read here and written again in onBind, so the account-binding screen receives the
     * values under the same names.
     */
    companion object {
        internal const val MAC_KEY = "mac_key"
        internal const val KID = "kid"
    }

    private val layout: BindTaptapLayout = BindTaptapLayout(sdkActivity)
    /**
     * These stay empty strings when an extra is missing or empty, so the rest of the class never
     * holds null.
     */
    private var macKey: String = ""
    private var kid: String = ""

    init {
        mSdkActivity.setContentView(layout)
        //使用intent取出taptap返回数据
        if (intent.hasExtra(MAC_KEY)) {
            val tempMacKey = intent.getStringExtra(MAC_KEY)
            if (!TextUtils.isEmpty(tempMacKey)) {
                macKey = tempMacKey
            }
        }
        if (intent.hasExtra(KID)) {
            val tempKid = intent.getStringExtra(KID)
            if (!TextUtils.isEmpty(tempKid)) {
                kid = tempKid
            }
        }
        layout.setOnBindClickListener(this)
        // Cancelling tells LoginManager the login failed before finishing, so the waiting caller
        // gets a result.
        layout.setCloseOnClickListener {
            LoginManager.getInstance().loginFailed(-1, "Taptap登录取消")
            mSdkActivity.finish()
        }
    }

    override fun onBind() {
        //跳转绑定账号页面
        MDKConfig.getInstance().activity.run {
            val intent = Intent(this, SdkActivity::class.java)
            intent.putExtra(
                "model",
                "com.landaRen.sdk.platform.module.bind.TaptapBindAccountActivity"
            )
            //传入taptap返回数据
            intent.putExtra(MAC_KEY, macKey)
            intent.putExtra(KID, kid)
            // With CLEAR_TOP, if an SdkActivity is already in the task, the activities above it
            // are closed instead of stacking another copy.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            MDKConfig.getInstance().activity.startActivity(intent)
        }
    }

    override fun onRegister() {
        // The result of the verification is handled in BindTaptapPresenter.taptapVerify.
        mPresenter.taptapVerify(macKey, kid)
    }

    override fun getPresenter(): BindTaptapPresenter {
        return BindTaptapPresenter(this)
    }

    override fun interceptBackPressed(): Boolean {
        //不允许退出页面
        return true
    }
}
