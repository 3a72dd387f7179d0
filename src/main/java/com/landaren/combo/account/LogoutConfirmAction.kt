/*
 * Handles the buttons of the logout confirmation dialog, and every path first closes the
 * "Common.Confirm" interface. The left button and a back press report cancel to callback, which
 * may be null. The right button starts logout with wrapperCallback, so the outcome goes to
 * wrapperCallback rather than to callback.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * 登出二次确认弹窗
 * 注意区分 [LogoutWrapperCallback] ，这是给下层登出操作的回调，实际回调给上层的回调为 [callback]
 *
 */
class LogoutConfirmAction(
    private val callback: IAccountModule.ILogoutCallback?,
    private val wrapperCallback: LogoutWrapperCallback
) : CommonUIManager.IConfirmAction {

    override fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        callback?.onCancel()
    }

    override fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        // Passing the wrapper means ComboLoginManager.logoutSuccess runs before success is
        // forwarded.
        channelImpl.logout(wrapperCallback)
    }

    override fun onBackPressed() {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        callback?.onCancel()
    }
}
