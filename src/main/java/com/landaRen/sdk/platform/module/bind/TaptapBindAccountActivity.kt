/*
 * A screen that links a third-party login to an existing account by username and password. The
 * constructor installs the layout and reads optional mac_key and kid extras from the launching
 * intent. It also registers itself as the layout's listener. On bind, the credentials and those
 * two values go to TaptapBindAccountPresenter. Closing the screen reports a login failure, and
 * forgot-password opens a web page.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.bind.view.TaptapBindAccountLayout
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.web.WebManager

internal class TaptapBindAccountActivity(activity: SdkActivity, intent: Intent) : BaseMvpActivity<TaptapBindAccountPresenter>(activity),
    TaptapBindAccountLayout.OnClickListener {

    private val layout = TaptapBindAccountLayout(activity)

    /**
     * Stays empty unless the intent carries a non-empty mac_key extra; kid below follows the same
     * rule.
     */
    private var macKey = ""

    private var kid = ""

    init {
        activity.setContentView(layout)
        if (intent.hasExtra("mac_key")) {
            val macKey = intent.getStringExtra("mac_key")
            if (!TextUtils.isEmpty(macKey)) {
                this.macKey = macKey!!
            }
        }
        if (intent.hasExtra("kid")) {
            val kid = intent.getStringExtra("kid")
            if (!TextUtils.isEmpty(kid)) {
                this.kid = kid!!
            }
        }
        layout.setBindListener(this)
        // Closing reports a failed login with code -1 and a fixed message to LoginManager, then
        // finishes the host activity.
        layout.setCloseOnClickListener { v: View? ->
            LoginManager.getInstance().loginFailed(-1, "Taptap\u767b\u5f55\u53d6\u6d88")
            mSdkActivity.finish()
        }
    }

    override fun onBind(username: String, password: String) {
        // Sends the typed credentials together with the mac_key and kid values taken from the
        // intent.
        mPresenter.taptapBind(username, password, macKey, kid)
    }

    override fun onForgetPwd() {
        MDKTools.analysisReport("login_account_forgot_click")
        // Opens MdkDomain.webForgetPwd with this activity's class name and the localized
        // forget_pwd title.
        WebManager.getInstance()
            .load(
                MdkDomain.webForgetPwd,
                "com.landaRen.sdk.platform.module.bind.TaptapBindAccountActivity",
                null,
                MDKTools.getString("forget_pwd")
            )
    }

    override fun getPresenter(): TaptapBindAccountPresenter {
        return TaptapBindAccountPresenter(this)
    }

    /**
     * Returns the BindTaptapActivity class name as this screen's back model.
     */
    override fun getBackModel(): String {
        return "com.landaRen.sdk.platform.module.bind.BindTaptapActivity"
    }

}
