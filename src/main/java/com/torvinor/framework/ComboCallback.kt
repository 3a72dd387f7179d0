package com.torvinor.framework

/**
 * Result channel from the SDK back to the host (the game or the app): [TorviNor.init] hands one in,
 * `FrameworkHandler.callback` and `SDKConfig.callback` call it with the function name and its JSON result.
 */
interface ComboCallback {
    /**
     * funcName and result may both be null, so implementations must accept either.
     */
    fun onResult(funcName: String?, result: String?)
}
