package com.landaren.platform.account.sdk.login.realperson

/** Stand-in for the passport SDK's real-person check callback (an outside sign-in SDK, not in this build). */
interface IPorteRealPersonCallback {
    fun onSuccess(token: String?, extra: String?)

    fun onSkip()

    fun onFailed(code: Int, msg: String)
}
