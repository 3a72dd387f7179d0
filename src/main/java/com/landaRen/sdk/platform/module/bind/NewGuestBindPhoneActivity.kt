/*
 * Login-flow screen for binding a phone under "Login.PhoneBind". Construction sets a
 * GuestBindPhoneLayout as the content view. When the intent's "from_model" extra is "real_name",
 * it prefills the temporary account's login account and the "code" extra, then asks the registered
 * NewGuestBindPhonePresenter to start binding. It also listens for interface updates that reset
 * the captcha input, and a back press reports failure through BindManager.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.view.GuestBindPhoneLayout
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Description 登入界面的手机号绑定
 */
internal class NewGuestBindPhoneActivity(sdkActivity: SdkActivity, intent: Intent) : BaseInterfaceActivity(
        "Login.PhoneBind", sdkActivity, intent
) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    private val mLayout: GuestBindPhoneLayout = GuestBindPhoneLayout(sdkActivity)

    init {
        sdkActivity.setContentView(mLayout)

        val fromModel = intent.extras?.getString("from_model")
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.PhoneBind")
        // Because the cast is nullable, a null presenter only skips startBinding, but a presenter
        // of any other type throws ClassCastException.
        val lifecyclePresenter = interfaceEvent.getLifecyclePresenter() as NewGuestBindPhonePresenter?

        if ("real_name" == fromModel) {
            // Only the "real_name" path prefills. Any other or missing from_model leaves the
            // fields empty and does not start binding.
            var loginAccount = MDKConfig.getInstance().tempAccount.loginAccount
            mLayout.setPhoneAndCode(loginAccount, intent.extras?.getString("code"))
            lifecyclePresenter?.startBinding()
        }

        interfaceEvent.registerUpdateListener(object : (List<ComboElement?>) -> Unit {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            override fun invoke(comboElements: List<ComboElement?>) {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                    runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>(comboElements))
                    return
                }
                // Only the first element is examined. An update whose first element has the id
                // "Login.PhoneBind.CaptchaInput" resets the captcha; any other update is ignored.
                if (comboElements.isNotEmpty()) {
                    val element = comboElements[0]
                    if (element?.id == "Login.PhoneBind.CaptchaInput"
                    ) {
                        mLayout.resetCaptcha()
                    }
                }
            }
        })
    }

    override fun onBackPressed(flag: Boolean) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>(flag))
            return
        }
        // The base back handling runs first, and then BindManager is told the bind failed.
        super.onBackPressed(flag)
        BindManager.instance.callbackFailed()
    }
}
