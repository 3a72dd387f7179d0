/*
 * Shows an email verification screen built from the intent's uid, token and email, and passes its
 * actions to VerifyEmailPresenter. Requesting a code uses uid and token, while submitting sends
 * only the entered captcha. Closing or going back reports failure to BindManager's
 * verifyEmailCallback and finishes the screen.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.view.View

import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.module.bind.view.VerifyEmailLayout

class VerifyEmailActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<VerifyEmailPresenter>(sdkActivity) {

    var mLayout: VerifyEmailLayout? = null
    override fun getPresenter(): VerifyEmailPresenter {
        return VerifyEmailPresenter(this)
    }

    init {
        val uid = intent.getStringExtra("uid")
        val token = intent.getStringExtra("token")
        val email = intent.getStringExtra("email")
        MDKTracker.traceVerify(2, 1)
        // A missing email extra is shown as an empty string instead of null.
        val layout = VerifyEmailLayout(sdkActivity, email ?: "", true)
        mLayout = layout
        sdkActivity.setContentView(layout)
        mLayout?.setListener(object : VerifyEmailLayout.ActionListener {
            override fun onCaptcha() {
                mPresenter.getCaptcha(uid, token)
            }

            override fun onEnterGame(captcha: String?) {
                mPresenter.verify(captcha)
            }
        })
        mLayout?.setCloseOnClickListener(View.OnClickListener {
            // If no verify-email callback is registered, the safe call skips the report, but the
            // screen still finishes.
            BindManager.getInstance().verifyEmailCallback?.onFailed()
            mSdkActivity.finish()
        })

        // Back does exactly what close does.
        mLayout?.setBackOnClickListener(View.OnClickListener {
            BindManager.getInstance().verifyEmailCallback?.onFailed()
            mSdkActivity.finish()
        })
    }
}
