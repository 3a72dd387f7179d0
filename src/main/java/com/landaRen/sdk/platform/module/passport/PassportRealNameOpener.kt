/*
 * Wraps a notice text and a login flag into a function value taking an activity, an optional login
 * type and a listener; each call forwards type, notice, flag and listener to RealNameManager, and
 * the activity is not used.
 */
package com.landaRen.sdk.platform.module.passport

import android.app.Activity
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener

class PassportRealNameOpener(
    private val notice: String,
    private val isLogin: Boolean
) : (Activity, LoginType?, IPorteRealNameEventListener) -> Unit {

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(activity: Activity, type: LoginType?, listener: IPorteRealNameEventListener) {
        val runtimeDirector = m__m
        // Redirect slot 0 is this class's only one; when it is active, the forward below is
        // skipped.
        if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(activity, type, listener))
            return
        }
        RealNameManager.getInstance().passportOpenRealName(type, notice, isLogin, listener)
    }
}
