/*
 * Logs payment events through ComboTracker with the current role id, account type and account id;
 * PaymentEvent fixes event id 1009 and name "payment" around a given type and stage.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 自定义跟踪器
 */
object CommonTracker {

    /**
     * 跟踪支付内容
     *
     * @param event 跟踪事件
     */
    fun tracePayment(event: PaymentEvent) {
        val runtimeDirector = runtimeDirector
        // A set runtimeDirector that reports isRedirect(0) takes the event instead, and nothing is
        // logged here.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(event))
            return
        }
        val role = SDKData.getInstance().gameData.roleId
        // A missing account module or null value is logged as an empty string; the role id is
        // passed as read.
        val accountType = MHYCombo.accountModule()?.getAccountType() ?: ""
        val accountId = MHYCombo.accountModule()?.getAccountId() ?: ""

        ComboTracker.log(event, role, accountType, accountId)
    }

    /**
     *  支付的事件的type
     * @property STAGE_DIALOG_REVEAL 展示弹窗
     * @property STAGE_CLICK_RELOGIN 点击重登按钮
     */
    open class PaymentEvent(type: Int, stage: Int) : ComboTraceEvent(
        1009,
        "payment",
        type,
        stage
    ) {
        /**
         * Type and stage values overlap (both use 1 and 2); only their position in the event tells
         * them apart.
         */
        companion object {
            /** 展示弹窗 */
            const val STAGE_DIALOG_REVEAL = 1

            /** 点击重登按钮 */
            const val STAGE_CLICK_RELOGIN = 2

            /** aid和uid不匹配 */
            const val TYPE_AID_UID_MISMATCH = 1

            /** 登录状态无效 */
            const val TYPE_LOGIN_STATE_INVALID = 2
        }
    }

    @JvmField
    var runtimeDirector: RuntimeDirector? = null
}
