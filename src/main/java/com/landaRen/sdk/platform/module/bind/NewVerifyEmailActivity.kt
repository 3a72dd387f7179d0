/*
 * Email verification screen under "Login.SafePhoneEmailVerify". It builds a VerifyEmailLayout from
 * the intent's "email" extra and sets it as the SdkActivity's content view.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.bind.view.VerifyEmailLayout
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * 邮箱验证界面
 */
class NewVerifyEmailActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) :
    BaseInterfaceActivity("Login.SafePhoneEmailVerify", sdkActivity, intent) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Both accessors defer to runtimeDirector when it reports a redirect, index 0 for get and
     * index 1 for set. Otherwise they read and write the backing field.
     */
    var mLayout: VerifyEmailLayout? = null
        get() {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                return runtimeDirector!!.invocationDispatch(0, this, EmptyArray.EMPTY) as VerifyEmailLayout?
            }
            return field
        }
        set(value) {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    init {
        // A missing "email" extra becomes an empty string. The assignment and the read below both
        // go through the accessors, so a redirect decides which layout reaches setContentView.
        mLayout = VerifyEmailLayout(sdkActivity, intent.getStringExtra("email") ?: "", true)
        sdkActivity.setContentView(mLayout)
    }
}
