/*
 * Shows a BindEmailLayout as the host activity's content, fills its notice with the username
 * passed in the intent, and reports BindEmailActivity's class name from getBackModel.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.module.bind.view.BindEmailLayout

class BindEmailDoublePwdActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<BindEmailDoublePwdPresenter>(sdkActivity) {
    @JvmField
    val mLayout = BindEmailLayout(sdkActivity,
        3, true, false)

    init {
        sdkActivity.setContentView(mLayout)
        // A missing username extra appends an empty string, so the notice shows only the fixed
        // prefix.
        mLayout.setNoticeText("您正在绑定的邮箱账号：" + (intent.getStringExtra("username") ?: ""))
    }

    override fun getBackModel(): String {
        return BindEmailActivity::class.java.name
    }

    /**
     * Builds a fresh presenter bound to this activity on each call.
     */
    override fun getPresenter(): BindEmailDoublePwdPresenter {
        return BindEmailDoublePwdPresenter(this)
    }
}
