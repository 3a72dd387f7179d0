/*
 * Builds the phone-binding screen inside the host SdkActivity and connects it to
 * BindSafePhonePresenter, which is created through getPresenter and reached through mPresenter.
 * The uid and token extras from the launching Intent are captured once and handed to the presenter
 * on every captcha or bind request. The close and back buttons behave the same: each reports
 * failure through BindManager's bindSafePhoneCallback and then finishes the host.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.view.View
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.bind.view.BindPhoneLayout

class BindSafePhoneActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindSafePhonePresenter>(sdkActivity) {

    override fun getPresenter(): BindSafePhonePresenter {
        return BindSafePhonePresenter(this)
    }

    val mLayout: BindPhoneLayout

    init {

        val title = MDKTools.getString("login_bind_mobile")
        val btnText = MDKTools.getString("enter_game")
        mLayout = BindPhoneLayout(sdkActivity, title, true, false, btnText)
        MDKTracker.traceVerify(2, 8)
        // Either extra may be null if the Intent lacks it, and it is passed on unchanged.
        val uid = intent.getStringExtra("uid")
        val token = intent.getStringExtra("token")
        sdkActivity.setContentView(mLayout)
        mLayout.setListener(object : BindPhoneLayout.ActionListener {
            override fun onCaptcha(mobile: String?) {
                mPresenter.getCaptcha(mobile, uid, token)
            }

            override fun onEnterGame(mobile: String?, captcha: String?) {
                // The token is not sent here, because bind relies on the ticket the presenter
                // stored during the earlier captcha request.
                mPresenter.bind(mobile, captcha, uid)
            }
        })
        mLayout.setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If no callback is registered, the safe call skips it and the screen still
                // closes.
                BindManager.instance.bindSafePhoneCallback?.onFailed()
                mSdkActivity.finish()
            }
        })
        mLayout.setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BindManager.instance.bindSafePhoneCallback?.onFailed()
                mSdkActivity.finish()
            }
        })
    }
}
