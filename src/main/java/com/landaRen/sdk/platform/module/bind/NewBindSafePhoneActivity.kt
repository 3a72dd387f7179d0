/*
 * Screen for binding a safe phone number under the interface id "Login.SafePhone". It builds a
 * BindSafePhoneLayout with localized title and button text and makes it the SdkActivity's content
 * view.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.bind.view.BindSafePhoneLayout
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * 绑定安全手机界面
 */
internal class NewBindSafePhoneActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseInterfaceActivity("Login.SafePhone", sdkActivity, intent) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Built once during construction. The getter returns the dispatched layout instead when
     * runtimeDirector reports a redirect for index 0.
     */
    val mLayout: BindSafePhoneLayout = BindSafePhoneLayout(
            sdkActivity,
            MDKTools.getString("login_bind_mobile"),
            true,
            false,
            MDKTools.getString("enter_game")
    )
        get() {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                return runtimeDirector!!.invocationDispatch(0, this, EmptyArray.EMPTY) as BindSafePhoneLayout
            }
            return field
        }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so mLayout already
     * exists when this block reads it.
     */
    init {
        sdkActivity.setContentView(mLayout)
    }

}
