/*
 * Callback with no arguments and no state. invoke forwards to perform, and ErrorHandler passes
 * this object to BlackListUtils.checkForbidden alongside LogoutAction.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object EmptyAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        perform()
    }

    // Does nothing unless a hotfix patch redirects it
    fun perform() {
        val director = m__m
        if (director != null && director.isRedirect("55127332", 0)) {
            director.invocationDispatch("55127332", 0, this, *EmptyArray.EMPTY)
        }
    }
}
