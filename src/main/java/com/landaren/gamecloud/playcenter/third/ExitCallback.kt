/*
 * An account-module exit callback whose failure and success methods do nothing of their own. Each
 * one only hands its arguments to invocationDispatch when m__m reports a redirect, under index 0
 * for onFailed and 1 for onSuccess.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ExitCallback : IAccountModule.IExitCallback {
    override fun onFailed(code: Int, e: Exception) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("23861d1",0) == true) {
            runtimeDirector.invocationDispatch("23861d1",0,this, code, e)
            return
        }
    }

    override fun onSuccess(message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("23861d1",1) == true) {
            runtimeDirector.invocationDispatch("23861d1",1,this, message)
            return
        }
    }
    companion object{
        @JvmField
        var m__m: RuntimeDirector?= null
    }
}
