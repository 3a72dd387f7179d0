/*
 * Maps each Combo environment to its integer code; the codes are sparse, so use value, not
 * ordinal.
 */
package com.torvinor.module.pay.platform

enum class ComboEnv(private val rawValue: Int) {
    PROD(0),
    SANDBOX(1),
    PRE(4),
    DEV(6),
    PRESS_TEST(8),
    BETA(9),
    BETA_PRE(10),
    HOT_FIX(19);

    val value: Int
        get() = rawValue
}
