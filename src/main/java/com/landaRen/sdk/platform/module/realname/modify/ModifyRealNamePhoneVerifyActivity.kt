/*
 * Shows the phone verification step, creating a PhoneVerifyLayout from the VerifyConfig stored
 * under "entity" in the intent extras; without it the cast throws during construction.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity

class ModifyRealNamePhoneVerifyActivity(sdkActivity: SdkActivity, intent: Intent)
    : BaseInterfaceActivity("Login.ModifyRealNamePhoneVerify", sdkActivity, intent) {

    init {
        sdkActivity.setContentView(PhoneVerifyLayout(sdkActivity, intent.extras?.getSerializable("entity") as VerifyConfig))
    }

}
