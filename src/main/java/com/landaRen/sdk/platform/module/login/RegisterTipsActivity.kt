/*
 * Shows a registration tip screen: the "type" intent extra picks the tip text, which goes into a
 * RealNameTipsLayout with "re_register" and "go_register" button labels. The activity sets that
 * layout as its content and registers itself to handle both buttons, so each button closes the
 * screen and only the right one also starts phone registration.
 */
package com.landaRen.sdk.platform.module.login

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.realname.view.RealNameTipsLayout
import com.landaRen.sdk.platform.module.register.RegisterManager

class RegisterTipsActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity),
    RealNameTipsLayout.Action {

    var mLayout: RealNameTipsLayout? = null
    var type: Int = 1

    init {
        val phoneTips = MDKTools.getString("phone_register_tips")
        // When the extra is missing, type defaults to 1. Only 2 selects the email text, and any
        // other value (1, 0, 3) falls back to the phone text.
        type = intent.getIntExtra("type", 1)
        val emailTips = if (type == 2){
            MDKTools.getString("email_register_tips")
        }else{
            phoneTips
        }

        mLayout = RealNameTipsLayout(
            sdkActivity, emailTips,
            MDKTools.getString("re_register"), MDKTools.getString("go_register")
        )
        sdkActivity.setContentView(mLayout)
        mLayout?.setAction(this)
    }

    override fun onLeftClick() {
        sdkActivity.finish()
    }

    override fun onRightClick() {
        sdkActivity.finish()
        // The screen finishes before phone registration is started from the same sdkActivity.
        RegisterManager.getInstance().phoneRegister(sdkActivity)
    }

}
