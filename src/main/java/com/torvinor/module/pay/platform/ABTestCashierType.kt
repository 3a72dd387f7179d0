/*
 * Lists the cashier variants, each exposing its lowercase string through value.
 */
package com.torvinor.module.pay.platform

/**
 * H5 AB Test
 */
enum class ABTestCashierType(private val rawValue:String) {
    OLD("old"),
    NATIVE("native"),
    H5("h5");

    val value: String
        get() = rawValue
}
