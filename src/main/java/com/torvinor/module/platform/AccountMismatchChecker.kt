/*
 * Compares the account id the caller reported with the openId in SDK data and, on a mismatch,
 * shows a single alert whose closing invalidates the login state. isMismatch traces the event and,
 * unless isShowing is set, passes the texts and a logout action to gatherAlterInfo. That method
 * registers a "Common.Alert" UI event whose show launches AlertActivity and sets isShowing. The
 * event's destruction runs the action, which clears the flag after the logout.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.CommonTracker.PaymentEvent
import com.torvinor.module.platform.CommonTracker.PaymentEvent.Companion.STAGE_CLICK_RELOGIN
import com.torvinor.module.platform.CommonTracker.PaymentEvent.Companion.STAGE_DIALOG_REVEAL
import com.torvinor.module.platform.CommonTracker.PaymentEvent.Companion.TYPE_AID_UID_MISMATCH
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.MHYCombo
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * 记录账号错乱情况
 * 弹窗提示账号错乱，关闭弹窗后使当前登录状态失效
 */
internal object AccountMismatchChecker {

    /**
     * Guards against a second alert between launching AlertActivity and the delayed logout.
     */
    @JvmStatic
    private var isShowing = false

    @JvmName("isMismatch")
    fun isMismatch(activity: Activity) : Boolean {
        // When set and isRedirect(0) is true, invocationDispatch answers the check instead of the
        // body below.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, arrayOf(activity)) as Boolean
        }
        val sdkUid = SDKInfo.callerInfo.accountId
        if (TextUtils.isEmpty(sdkUid)) {
            return false
        }
        val comboUid = SDKData.getInstance().userData?.openId
        // With null userData, comboUid is null, so any non-empty sdkUid such as "123" counts as a
        // mismatch.
        if (sdkUid == comboUid) {
            return false
        }

        // Traced on every detected mismatch, even when an alert is already up.
        CommonTracker.tracePayment(PaymentEvent(TYPE_AID_UID_MISMATCH, STAGE_DIALOG_REVEAL))

        if (!isShowing) {
            // only one alert at a time
            gatherAlterInfo(MultiLangManager.getString("pay_aid_uid_mismatch_tips"), MultiLangManager.getString("login_again")) {
                ComboLog.d("account mismatch confirmButtonAction")
                val handler = Handler(Looper.getMainLooper())
                // Posted 200 ms later on the main looper, so the logout runs after the destruction
                // callback has returned.
                handler.postDelayed({
                    ComboLog.d("account mismatch call logout")
                    val accountModuleInternal = (MHYCombo.accountModule() as IAccountModuleInternal)
                    accountModuleInternal.invalidLoginState()
                    isShowing = false
                    CommonTracker.tracePayment(PaymentEvent(TYPE_AID_UID_MISMATCH, STAGE_CLICK_RELOGIN))
                }, 200)
            }
        }

        return true
    }

    private fun gatherAlterInfo(title: String, content: String, confirmButtonAction: () -> Unit) {
        val uiEvent = object : BaseActivityComboUIEvent<CommonPresenter>("Common.Alert") {
            override fun show() {
                // Without a current activity nothing is launched and isShowing stays false.
                val activity = ComboApplication.getCurrentActivity() ?: return
                val screen = Intent(activity, AlertActivity::class.java)
                // CLEAR_TOP brings an existing AlertActivity in the task to the front rather than
                // stacking a second one.
                screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(activity,screen)
                isShowing = true
            }

            override fun onDestroyed() {
                super.onDestroyed()
                // Runs the logout action after the base cleanup.
                confirmButtonAction.invoke()
            }

            override fun getLifecyclePresenter(): CommonPresenter = CommonPresenter(interfaceId)

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)

        // Confirm, close and back are handled alike: each closes the "Common.Alert" interface.
        val alertAction = object : CommonUIManager.IAlertAction {
            override fun onConfirmButtonClick(obj: JSONObject?, callback: INormalCallback?) {
                ReplaceableUIManager.closeUserInterface("Common.Alert")
            }

            override fun onCloseButtonClick(obj: JSONObject?, callback: INormalCallback?) {
                ReplaceableUIManager.closeUserInterface("Common.Alert")
            }

            override fun onBackPressed() {
                ReplaceableUIManager.closeUserInterface("Common.Alert")
            }

        }
        CommonUIManager.showAlertUI(title, content, false, alertAction)
    }

    /**
     * Hook checked at the start of isMismatch; null means the body runs.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
}
