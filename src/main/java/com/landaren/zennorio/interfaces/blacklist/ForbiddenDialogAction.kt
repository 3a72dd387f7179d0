/*
 * Turns checkForbidden's arguments into the function the forbidden lookup calls with its result.
 * It keeps activity, errorMessage and both callbacks from construction. When invoked, it reads the
 * current user id from RoleIdHolder and forwards everything to BlackListUtils.showForbiddenDetail,
 * unless m__m redirects the call.
 */
package com.landaren.zennorio.interfaces.blacklist

import app.zennorio.report.LoginSession as RoleIdHolder
import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ForbiddenDialogAction(
    private val activity: AppCompatActivity,
    private val errorMessage: String,
    private val onShown: () -> Unit,
    private val onConfirm: () -> Unit
) : (BlackListInfo?) -> Unit {

    /**
     * Runs when the forbidden lookup finishes, with null on failure, and always ends in a dialog
     * via showForbiddenDetail.
     */
    override fun invoke(info: BlackListInfo?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("d753c37", 0)) {
            runtimeDirector.invocationDispatch("d753c37", 0, this, info)
            return
        }

        BlackListUtils.showForbiddenDetail(
            activity,
            errorMessage,
            info,
            RoleIdHolder.getUserId(),
            onShown,
            onConfirm
        )
    }

    companion object {
        /**
         * This is separate from BlackListUtils.m__m; only this field controls the redirect check
         * in invoke.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
