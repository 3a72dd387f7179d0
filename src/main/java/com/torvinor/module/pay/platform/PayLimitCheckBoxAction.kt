/*
 * Copies each checkbox change of the pay-limit alert into the noTipTodaySelected holder. Each call
 * overwrites the previous value, so later reads of the holder see the latest selection.
 */
package com.torvinor.module.pay.platform

import com.torvinor.module.platform.CommonUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Ref

class PayLimitCheckBoxAction(
    private val noTipTodaySelected: Ref.BooleanRef
) : CommonUIManager.ICheckBoxAction {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun checkBoxStatueChange(selected: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any>(selected))
            return
        }
        noTipTodaySelected.element = selected
    }
}
