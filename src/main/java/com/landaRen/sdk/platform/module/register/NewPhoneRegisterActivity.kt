/*
 * Displays the phone registration layout in the given SdkActivity and reads the root flag from the
 * intent. Going back targets the account-login screen with root inverted. Status updates for
 * Login.PhoneRegister change the agreement icon based on the first status in each update.
 */
package com.landaRen.sdk.platform.module.register

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaRen.sdk.platform.module.register.view.RegisterLayout as PhoneRegisterLayout
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class NewPhoneRegisterActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseInterfaceActivity(
        "Login.PhoneRegister",
        sdkActivity,
        intent
    ) {


    val mLayout = PhoneRegisterLayout(sdkActivity)

    /**
     * 从 intent 的 root 参数读取，默认为 true
     */
    var root: Boolean = true

    override fun getBackModel(): String = "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity"

    override fun getBackData(): Intent {
        return Intent().apply {
            // Sends the negation, so the default root of true returns root=false.
            putExtra("root", !root)
        }
    }

    init {
        sdkActivity.setContentView(mLayout)

        root = intent.getBooleanExtra("root", true)

        // 注册状态回调）
        ReplaceableUIManager.getInterfaceEvent("Login.PhoneRegister")
            .registerUpdateListener { statusList ->
                val result = statusList[0]
                if (mLayout != null && result != null) {

                    // 同意按钮
                    if (result.id == "Login.PhoneRegister.UserAgreementCheckBox") {
                        // Selection is set opposite to isChecked: a checked report deselects the
                        // icon, and a null icon is skipped.
                        mLayout.userAgreement.icon?.isSelected = !result.isChecked
                    }

                }
            }
    }
}
