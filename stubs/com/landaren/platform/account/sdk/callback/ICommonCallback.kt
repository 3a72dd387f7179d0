package com.landaren.platform.account.sdk.callback

/** Stand-in for the passport SDK's plain result callback (an outside sign-in SDK, not in this build). */
interface ICommonCallback {
    fun onSuccess()

    fun onFailed(code: Int, msg: String)
}
