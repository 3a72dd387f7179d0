/*
 * Shows the real-name change form and handles its back action by asking for confirmation in a
 * two-button dialog. On confirmation the flow reports false to RealNameManager, then either
 * reopens the login UI or goes back within the SdkActivity, depending on backModel. The layout is
 * a field initialised before init runs, so it already exists when init sets it as content and
 * attaches the listener.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.torvinor.module.platform.zxing.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.shiren.modify.ModifyRealPeopleLayout as ModifyRealNameLayout
import com.landaRen.support.utils.StringUtils

class NewModifyRealNameActivity(sdkActivity: SdkActivity, intent: Intent)
    : BaseInterfaceActivity("Login.ModifyRealName", sdkActivity, intent) {

    val modifyRealNameLayout = ModifyRealNameLayout(sdkActivity)


    init {
        sdkActivity.setContentView(modifyRealNameLayout)

        modifyRealNameLayout.setActionListener(object : ModifyRealNameLayout.ActionListener {

            override fun onBack() {
                // The dialog message is "realname_close_notice" formatted with the localized
                // "login" string, followed by the "ensure_back" and "realname_continue" strings.
                TwoBottomBtnDialog(
                        getSdkActivity(),
                        object : TwoBottomBtnDialog.OnClick {
                            override fun onClick(which: Int) {
                                // Only which == 2 acts here; any other value leaves
                                // RealNameManager and navigation untouched.
                                if (which == 2) {
                                    RealNameManager.getInstance().callback(false)
                                    // With a null or empty backModel the login UI is shown;
                                    // otherwise onCodeBackPressed(true) is called on the
                                    // SdkActivity.
                                    if (backModel.isNullOrEmpty()) {
                                        LoginManager.getInstance().showLoginUI()
                                    } else {
                                        getSdkActivity().onCodeBackPressed(true)
                                    }
                                }
                            }
                        },
                        StringUtils.safeFormat(MDKTools.getString("realname_close_notice"), MDKTools.getString("login")),
                        MDKTools.getString("ensure_back"),
                        MDKTools.getString("realname_continue")
                ).show()
            }

            override fun onVerify(name: String?, idNumber: String?) {

            }

            override fun onClose() {

            }
        })
    }
}
