package com.landaren.platform.account.sdk.callback

/** Stand-in for the passport SDK's find-password callback (an outside sign-in SDK, not in this build). */
interface ILoginFindPasswordCallback {
    fun onSuccess(account: String?)

    fun onClosed()
}
