package com.landaren.sdk.payplatform.caller

/**
 * The caller's environment; each name matches a NativeInnerEnv entry, which LasionConfig looks up
 * by name.
 */
enum class LasionEnv {
    /**
     * Do not rename entries, because LasionConfig matches them to NativeInnerEnv by name.
     */
    DEV,
    PRE,
    PROD,
    BETA,
    SANDBOX,
    PRESS_TEST,
    HOT_FIX,
    BETA_PRE,
}
