/*
 * Screen where a guest binds an email. Setup builds the layout, prefills the email from the
 * intent's "username" extra, and sends both the button and the input-finish action to the
 * presenter's checkEmail. It also registers with GeeManager as a subscriber. When startMMT is
 * called with type 1, the gee JSON is stored and the GeeManager flow starts. GeeManager reads that
 * JSON through getGeeKey and reports back through onSuccess, which calls checkEmail again with the
 * verification values. Closing the screen finishes the host activity and reports failure to
 * BindManager.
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
import com.landaRen.sdk.platform.module.bind.view.BindEmailLayout
import org.json.JSONObject

class BindEmailActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindEmailPresenter>(sdkActivity), GeeSubscriber {
    private var mLayout: BindEmailLayout
    private var geeJson: JSONObject? = null
    /**
     * Only type 1 does anything; the ali argument is ignored here.
     */
    fun startMMT(@StartMMTType type: Int, gee: JSONObject? = null, ali: String = "") {
        if (type == 1) { // gee 获取验证码
            geeJson = gee
            GeeManager.getInstance().startFlow()
        }
    }

    override fun getGeeKey(): JSONObject {
        // Throws if GeeManager asks before startMMT(1, ...) has stored the JSON.
        return geeJson!!
    }

    override fun onSuccess(result: String?) {
        // A null or empty result is dropped, so checkEmail is not called.
        if (TextUtils.isEmpty(result)) return
        val json = JSONObject(result)
        GeeManager.getInstance().showSuccessDialog()
        // mmt_key comes from the stored gee JSON, and the three geetest values come from the
        // flow's result. getString throws JSONException if any of these keys is absent.
        mPresenter.checkEmail(mLayout.emailInput?.text,
                geeJson?.getString("mmt_key")!!
                , json.getString("geetest_challenge")
                , json.getString("geetest_validate")
                , json.getString("geetest_seccode"))
    }

    override fun getPresenter(): BindEmailPresenter {
        return BindEmailPresenter(this)
    }

    override fun getBackModel(): String {
        return "com.landaRen.sdk.platform.module.bind.GuestBindPhoneActivity"
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands this instance back to GeeManager, the counterpart of the add in init.
        GeeManager.getInstance().onDestroy(this)
    }

    init {
        mLayout = BindEmailLayout(sdkActivity, 1)
        MDKTools.analysisReport("guest_email_show")
        sdkActivity.setContentView(mLayout)
        val username = intent.getStringExtra("username")
        if (!TextUtils.isEmpty(username)) {
            mLayout.emailInput?.text = username
        }
        // The first check sends only the email text, with no verification values.
        mLayout.setMainStyleListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MDKTools.analysisReport("bind_mail_next_click")
                mPresenter.checkEmail(mLayout.emailInput?.text)
            }
        })
        mLayout.action = object : BindEmailLayout.Action {
            // Sending a code is a no-op on this screen.
            override fun sendCode() {}
            override fun inputFinish(text: String?) {
                MDKTools.analysisReport("bind_mail_next_click")
                mPresenter.checkEmail(text)
            }
        }
        // GeeManager is configured with the host activity before this screen subscribes, so
        // callbacks reach it.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)
        mLayout.setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Closing counts as a failed bind for BindManager's callback.
                mSdkActivity.finish()
                BindManager.getInstance().callbackFailed()
            }
        })
    }
}
