/*
 * Runs the pay-limit alert as an activity-based UI event. show starts AlertActivity from the
 * current activity. closeActivity finishes that activity, continues or cancels the pay according
 * to hasClickContinuePay, and then records the no-tip-today choice. The BooleanRef holders carry
 * the user's choices into this close step, so they must be written before closeActivity runs.
 */
package com.torvinor.module.pay.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.module.platform.CommonPresenter
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import kotlin.jvm.internal.Ref

class PayLimitUiEvent(
    private val hasClickContinuePay: Ref.BooleanRef,
    private val continuePayFlow: () -> Unit,
    private val cancelPayFlow: () -> Unit,
    private val noTipTodaySelected: Ref.BooleanRef,
    interfaceId: String
) : BaseActivityComboUIEvent<CommonPresenter>(interfaceId) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun show() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArray.EMPTY)
            return
        }
        val activity = ComboApplication.getCurrentActivity()
        startActivity(
            activity,
            Intent(activity, AlertActivity::class.java).apply {
                // NEW_TASK allows the start outside an activity task stack. CLEAR_TOP clears the
                // activities above an existing AlertActivity instead of stacking another copy on
                // top.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        )
    }

    override fun closeActivity(activity: Activity) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any>(activity))
            return
        }
        activity.finish()
        // Zero enter and exit animations make the alert disappear without a transition.
        activity.overridePendingTransition(0, 0)
        if (hasClickContinuePay.element) {
            continuePayFlow()
        } else {
            cancelPayFlow()
        }
        // The record is written after either branch, so the choice is kept whether the pay
        // continued or was cancelled.
        PayPlatformHandler.updatePayLimitRecord(noTipTodaySelected.element)
    }

    override fun getLifecyclePresenter(): CommonPresenter {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, EmptyArray.EMPTY) as CommonPresenter
        }
        // A new presenter is built on each call, keyed by the same interfaceId that was given to
        // the base class.
        return CommonPresenter(interfaceId)
    }
}
