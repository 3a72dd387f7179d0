package com.landaren.platform.account.sdk.ui

import com.landaren.platform.account.sdk.callback.ICommonCallback

/** Stand-in for the passport SDK's real-name screen listener (an outside sign-in SDK, not in this build). */
interface IPorteRealNameEventListener {
    fun onConfirm(name: String, identity: String, callback: ICommonCallback)
}
