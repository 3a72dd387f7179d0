/*
 * Shows one blocking re-login dialog for an invalid token. The isShowing flag ignores further
 * calls while a dialog is up.
 */
package com.landaRen.sdk.platform.module.other

import android.app.Activity
import android.app.Dialog

import com.torvinor.support.base.view.OneButtonDialog
import com.torvinor.support.base.view.OneButtonDialogView
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.login.LoginManager

object TokenInvalidAction {

    private var isShowing = false

    /**
     * The flag is set after show(), and only the button click resets it. Because the dialog cannot
     * be cancelled, the button is the only way out.
     */
    fun invoke(activity: Activity, errorMessage: String, finishCallback: (() -> Unit)? = null) {
        if (isShowing) return
        // The variable is declared before assignment so the click listener can reference the
        // dialog it belongs to.
        var dialog: Dialog? = null
        dialog = OneButtonDialog(activity, object : OneButtonDialogView.OnClickListener {
            override fun onClick() {
                // The click clears the current account, signals a switch through the login
                // callback, and then runs finishCallback last.
                MDKConfig.getInstance().clearCurrentAccount()
                LoginManager.getInstance().callback?.onSwitch()
                dialog?.dismiss()
                isShowing = false
                finishCallback?.invoke()
            }
        }, errorMessage, MDKTools.getString("login_again"))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        isShowing = true
    }
}
