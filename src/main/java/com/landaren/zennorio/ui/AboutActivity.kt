/*
 * Shows an about screen with the app name, a version label, three agreement buttons that open
 * pages in ZennoRioWebActivity, and an optional customer-service mail line. Each entry point first
 * reads the static runtimeDirector. If the director reports the method's slot index (0 start, 1
 * getAppName, 2 onCreate, 3 onCutoutChanged) as redirected, the arguments go to invocationDispatch
 * and the local body is skipped. Cutout changes only add notch padding to the title bar.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import app.base.NotchAwareActivity
import app.common.util.AppUtil
import app.common.util.setOnClick
import app.runtime.EmptyArray
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.commonlib.utils.LanguageManager
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity
import com.landaren.zennorio.view.LiuhaiTitleBar
import com.landaren.combo.MHYCombo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AboutActivity : NotchAwareActivity() {

    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        fun start(context: Context) {
            val runtimeDirector = runtimeDirector
            // The director is copied to a local first so that the null check and the dispatch use
            // the same instance.
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0, this,
                    context
                )
            } else {
                // No task flags are added here, so the caller should pass an Activity context
                // rather than an application context.
                context.startActivity(Intent(context, AboutActivity::class.java))
            }
        }
    }

    override fun onCutoutChanged(rect: Rect?) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, rect)
        } else {
            super.onCutoutChanged(rect)
            // When the rect is null, only the base class handles the change and the title bar
            // keeps its current padding.
            if (rect != null) {
                findViewById<LiuhaiTitleBar>(R.id.titleBar).applyNotchPadding(rect)
            }
        }
    }


    /**
     * 获取app名称
     */
    fun getAppName(): String {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            // The dispatched result is cast straight to String, so a redirected implementation
            // must return a String.
            runtimeDirector.invocationDispatch(
                1, this,
                *EmptyArray.EMPTY
            ) as String
        } else {
            // labelRes is 0 when the label is not a string resource; in that case the raw
            // nonLocalizedLabel is shown instead.
            val id = applicationInfo.labelRes
            return if (id == 0) applicationInfo.nonLocalizedLabel.toString() else AppUtil.getString(
                id
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_setting)
            // The back arrow uses the same onBackPressed path as the system back key.
            findViewById<LiuhaiTitleBar>(R.id.titleBar).setTitleAndBack(getString(R.string.zennorio_about)) {
                onBackPressed()
            }
            findViewById<TextView>(R.id.mAppVersion).text = "当前版本2.2.0"
            findViewById<TextView>(R.id.mAppName).text = getAppName()
            findViewById<TextView>(R.id.mBtnUserProtocol).setOnClick {
                // uaModule() may return null. A null URL, an empty one or one such as "  " counts
                // as blank and shows the network error toast instead of opening a page.
                val url = MHYCombo.uaModule()?.getCurrentUserAgreementUrl()
                if (url.isNullOrBlank()) {
                    AppUtil.showToast(resources.getString(R.string.net_work_error2))
                } else {
                    ZennoRioWebActivity.start(this, url)
                }
            }
            findViewById<TextView>(R.id.mBtnPrivacyProtocol).setOnClick {
                // Uses the same null-or-blank handling as the user agreement button, but for the
                // privacy agreement URL.
                val url = MHYCombo.uaModule()?.getCurrentPrivacyAgreementUrl()
                if (url.isNullOrBlank()) {
                    AppUtil.showToast(resources.getString(R.string.net_work_error2))
                } else {
                    ZennoRioWebActivity.start(this, url)
                }
            }

            findViewById<TextView>(R.id.mBtnChildrenPrivacyProtocol).setOnClick {
                // Uses the same handling again for the minors agreement URL.
                val url = MHYCombo.uaModule()?.getCurrentMinorsAgreementUrl()
                if (url.isNullOrBlank()) {
                    AppUtil.showToast(resources.getString(R.string.net_work_error2))
                } else {
                    ZennoRioWebActivity.start(this, url)
                }
            }
            //增加客服邮箱
            val mailTip: CharSequence = LanguageManager.getInstance().getString("customer_service_email") ?: ""
            if (!TextUtils.isEmpty(mailTip)) {
                findViewById<TextView>(R.id.mMailTip).text = "客服邮箱：$mailTip"
            }
        }
    }

}
