package com.landaren.platform.account.sdk.callback

import com.landaren.platform.account.sdk.bean.Account

/** Stand-in for the passport SDK's login callback (an outside sign-in SDK, not in this build). */
interface ILoginCallback {
    fun onSuccess(account: Account?)

    fun onFailed(code: Int, msg: String)

    fun onCancel(code: Int)

    fun onClose(code: Int) {}

    fun onAuthLoginEnd(account: Account?) {}
}
