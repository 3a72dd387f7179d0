package com.landaren.platform.account.sdk.callback

import com.landaren.platform.account.sdk.bean.Account

/** Stand-in for the passport SDK's token-exchange callback (an outside sign-in SDK, not in this build). */
interface IExchangeTokenCallback {
    fun onSuccess(account: Account?)

    fun onFailed(code: Int, msg: String)
}
