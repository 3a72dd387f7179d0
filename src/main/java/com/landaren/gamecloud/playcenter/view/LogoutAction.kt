/*
 * Callback with no arguments that logs the SDK user out without a confirmation step. ErrorHandler
 * passes it to BlackListUtils.checkForbidden, and invoke just forwards to perform.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object LogoutAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        perform()
    }

    fun perform() {
        val director = m__m
        if (director != null && director.isRedirect("55127333", 0)) {
            director.invocationDispatch("55127333", 0, this, *EmptyArray.EMPTY)
            return
        }
        SdkLoginManager.getInstance().logoutWithoutConfirm()
    }
}
