/*
 * Handles the buttons of the exit confirm dialog. The left button and the back press both close
 * "Common.Confirm" and report -112 "exit cancel" to the stored callback. The right button closes
 * the dialog, then calls AccountModule.exitGame and, on success, reports success and notifies
 * ComboLoginManager. Each button method has a parameter named callback that hides the constructor
 * field, so the field is reached as this.callback.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class ExitConfirmAction(private val callback : IInvokeCallback): CommonUIManager.IConfirmAction {

    override fun onLeftButtonClick(
        data: JSONObject?,
        callback: INormalCallback?
    ) {
        // The dialog is closed before the cancel code is reported.
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        this.callback.callback(-112, "exit cancel")
    }

    override fun onRightButtonClick(
        data: JSONObject?,
        callback: INormalCallback?
    ) {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        // Inside the anonymous object, the plain name callback would mean the INormalCallback
        // parameter, hence the qualified this@ExitConfirmAction.
        AccountModule.exitGame(object :IAccountModule.IExitCallback{
            override fun onSuccess(message: String) {
                this@ExitConfirmAction.callback.callbackSuccess(message)
                ComboLoginManager.exitGameSuccess()
            }

            override fun onFailed(code: Int, e: Exception) {
            }

        })
    }

    /**
     * Back press is treated the same as the left button.
     */
    override fun onBackPressed() {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        this.callback.callback(-112, "exit cancel")
    }
}
