/*
 * Closes the reactivation interface once a passport reactivation attempt reports its result, first
 * sending the user back to the login view for the captured loginType when the attempt failed.
 */
package com.landaRen.sdk.platform.module.login.reactive

import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.constant.LoginType

internal class PassportReactivateCallback(private val loginType: LoginType) : ((Boolean) -> Unit) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(success: Boolean) {

        val runtime = m__m
        if (runtime != null && runtime.isRedirect(0)) {
            runtime.invocationDispatch(
                0,
                this,
                arrayOf(success as Any)
            )
            return
        }

        // Closing happens on both outcomes; only failure adds the return to login.
        if (!success) {
            PassportBridge.backLoginView(loginType)
        }
        ReplaceableUIManager.closeUserInterface("Login.Reactivation")
    }
}
