/*
 * Handles the buttons of the pay-limit alert. The back and close actions both trace restriction
 * (1, 2) and close the "Common.Alert" interface. Confirm sets hasClickContinuePay, traces 4 if
 * noTipTodaySelected is set and 3 otherwise, and then closes. The two BooleanRef holders are
 * written by reference, so whoever created them sees the updated values after the alert closes.
 */
package com.torvinor.module.pay.platform

import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.trace.MDKTracker
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class PayLimitAlertAction(
    private val hasClickContinuePay: Ref.BooleanRef,
    private val noTipTodaySelected: Ref.BooleanRef
) : CommonUIManager.IAlertAction {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onBackPressed() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArray.EMPTY)
            return
        }
        MDKTracker.traceRestriction(1, 2)
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    override fun onCloseButtonClick(data: JSONObject?, callback: INormalCallback?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(data, callback))
            return
        }
        MDKTracker.traceRestriction(1, 2)
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    override fun onConfirmButtonClick(data: JSONObject?, callback: INormalCallback?) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(data, callback))
            return
        }
        // The flag is set before the interface closes, so code that reads this holder after the
        // close sees the confirm.
        hasClickContinuePay.element = true
        MDKTracker.traceRestriction(
            1,
            if (noTipTodaySelected.element) 4 else 3
        )
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }
}
