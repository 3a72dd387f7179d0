package com.landaren.platform.account.sdk.callback

/**
 * Stand-in for the passport SDK's real-name check callback (an outside sign-in SDK, not in this build):
 * the members the SDK's pay flow overrides.
 */
interface ICheckRealNameCallback {
    fun onNeedCheckRealName()

    fun onCancelCheckRealName()

    fun onRealNameCheckCompleted()
}
