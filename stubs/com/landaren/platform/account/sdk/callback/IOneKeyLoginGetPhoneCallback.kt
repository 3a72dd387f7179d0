package com.landaren.platform.account.sdk.callback

import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo

/** Stand-in for the passport SDK's carrier number lookup callback (an outside sign-in SDK, not in this build). */
interface IOneKeyLoginGetPhoneCallback {
    fun onSuccess(onKeyLoginInfo: OneKeyLoginInfo)

    fun onFailed(code: Int, message: String)
}
