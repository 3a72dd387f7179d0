/*
 * Adapts BasePhoneLoginPresenter to phone registration by overriding its captcha-success and
 * login-success hooks.
 */
package com.landaRen.sdk.platform.module.register

import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.login.BasePhoneLoginPresenter
import com.landaRen.sdk.platform.module.login.PhoneLoginModel
import com.landaRen.support.utils.ToastUtils

class PhoneRegisterPresenter(activity: PhoneRegisterActivity) : BasePhoneLoginPresenter<PhoneRegisterActivity, PhoneLoginModel>(activity, PhoneLoginModel()) {


    override fun getCaptchaSuccess(actionType:String?) {
        // An actionType of "Login" adds the already-registered notice, but the tracker event and
        // the activity's timer still run afterwards.
        if ("Login" == actionType) {
            ToastUtils.show(mActivity.sdkActivity.applicationContext, MDKTools.getString("phone_registered"))
        }
        MDKTracker.trace(MDKTracker.REGISTER_CAPTCHA_SUCCESS)
        mActivity.getCaptchaSuccess()
    }

    override fun loginSuccess() {
        // Registration success only reports the analytics event here.
        MDKTools.analysisReport("signin_phone_success")
    }
}
