/*
 * Shows a single, non-cancelable dialog that tells the user their login state is no longer valid.
 * Its one button clears the login state through the account module, closes the dialog and then
 * runs an optional callback. A flag held by the object keeps a second dialog from stacking while
 * one is open. Payment tracking events record when the dialog appears and when relogin is clicked.
 * A RuntimeDirector can take over either entry point by index, and when it does, none of the local
 * logic runs.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.app.Dialog
import com.landaren.combo.MHYCombo
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.views.OneButtonDialogView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object TokenInvalidAction {

    /**
     * Set to true once a dialog is shown; in this object it is cleared only by the button handler,
     * so until that click every later call skips creating a dialog.
     */
    private var isShowing = false

    private var runtimeDirector: RuntimeDirector? = null

    /**
     * A separate director for the click handler, so its index 0 does not clash with index 0 of the
     * outer invoke.
     */
    private var onClickRuntimeDirector: RuntimeDirector? = null

    operator fun invoke(activity: Activity, errorMessage: String, mismatchCallback: (() -> Unit)? = null) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0,
                    this,
                    arrayOf(
                        activity,
                        errorMessage,
                        mismatchCallback
                    )
                )

                return
            }
        }

        // The reveal event is sent on every call that is not redirected, even when a dialog is
        // already up and no new one is created.
        CommonTracker.tracePayment(CommonTracker.PaymentEvent(
            CommonTracker.PaymentEvent.TYPE_LOGIN_STATE_INVALID,
            CommonTracker.PaymentEvent.STAGE_DIALOG_REVEAL
        ))

        if (!isShowing) {
            // Declared as a nullable var before assignment so the listener, built inside the
            // constructor call, can capture it and dismiss the dialog later.
            var dialog: Dialog? = null
            dialog = OneButtonDialog(activity, object : OneButtonDialogView.OnClickListener {
                override fun onClick() {
                    // Here this is the anonymous listener, not TokenInvalidAction.
                    onClickRuntimeDirector?.let {
                        if (it.isRedirect(0)) {
                            it.invocationDispatch(0, this, EmptyArray.EMPTY)

                            return
                        }
                    }

                    val accountModule =
                        MHYCombo.accountModule() as IAccountModuleInternal

                    // The login state is invalidated before the dialog closes and the flag resets;
                    // the caller's callback runs last, after tracking.
                    accountModule.invalidLoginState()

                    dialog?.dismiss()
                    isShowing = false

                    CommonTracker.tracePayment(
                        CommonTracker.PaymentEvent(
                            CommonTracker.PaymentEvent.TYPE_LOGIN_STATE_INVALID,
                            CommonTracker.PaymentEvent.STAGE_CLICK_RELOGIN
                        )
                    )

                    mismatchCallback?.invoke()
                }
            }, errorMessage, MultiLangManager.getString("login_again"))
            dialog.show()
            // Outside touch and back are disabled after show, so the button is the only way to
            // close, which keeps isShowing in step with the dialog.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            isShowing = true
        }
    }

}
