/*
 * Maps error codes to responses. Codes -100 and -100002 show the message and log out without
 * confirmation, and -104999 starts a relogin. Code -100004 hands the message to the blacklist
 * check, with EmptyAction and LogoutAction as its two callbacks. The last two codes need an
 * AppCompatActivity. Without one they only show the message, and -100004 also logs out.
 */
package com.landaren.gamecloud.playcenter.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.interfaces.blacklist.BlackListUtils
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import d6.GameUtils
import p6.LoginHelper

class ErrorHandler(
    private val above: FloatViewAbove13,
    private val activity: Activity
): (Int, String) -> Unit {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(code: Int, msg: String) {
        val director = m__m
        if (director != null && director.isRedirect("7993c558", 0)) {
            director.invocationDispatch("7993c558", 0, this, code, msg)
        } else {
            when (code) {
                -100, -100002 -> {
                    GameUtils.showMessage(msg)
                    SdkLoginManager.getInstance().logoutWithoutConfirm()
                }
                -104999 -> {
                    if (activity is AppCompatActivity) {
                        // Unlike ActivityErrorHandler, this handler gives relogin a
                        // PostDelayedShowAction that wraps this handler.
                        LoginHelper.relogin(activity, PostDelayedShowAction(this))
                    } else {
                        GameUtils.showMessage(msg)
                    }
                }
                -100004 -> {
                    if (activity is AppCompatActivity) {
                        BlackListUtils.checkForbidden(activity, msg, EmptyAction, LogoutAction)
                    } else {
                        GameUtils.showMessage(msg)
                        SdkLoginManager.getInstance().logoutWithoutConfirm()
                    }
                }
                else -> {
                }
            }
        }
    }
}
