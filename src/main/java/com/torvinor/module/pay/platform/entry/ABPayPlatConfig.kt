package com.torvinor.module.pay.platform.entry

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The three flags default to fold other, market enabled and no cashier preload when omitted from
 * Kotlin calls.
 */
data class ABPayPlatConfig(
    val cardType: String?,
    val cashierId: String?,
    var foldOther: Boolean = true,
    var disableMarket: Boolean = false,
    var cashierPreload:Boolean = false,
) {
    companion object {
        // Hook for the hotfix runtime to redirect member calls
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
