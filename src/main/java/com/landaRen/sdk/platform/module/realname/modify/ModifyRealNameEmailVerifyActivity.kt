/*
 * Shows the email verification step for changing real-name details, building its layout from the
 * VerifyConfig passed in the intent.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity

class ModifyRealNameEmailVerifyActivity(sdkActivity: SdkActivity, intent: Intent)
    : BaseInterfaceActivity("Login.ModifyRealNameEmailVerify", sdkActivity, intent) {

    init {
        // The intent must carry a VerifyConfig under "entity"; if the extras are missing or hold
        // another type, the cast throws during construction.
        val pageEntity: VerifyConfig = (intent.extras?.getSerializable("entity") as VerifyConfig)
        sdkActivity.setContentView(EmailVerifyLayout(sdkActivity, pageEntity))
    }

    override fun getBackData(): Intent {
        return super.getBackData()
    }
}
