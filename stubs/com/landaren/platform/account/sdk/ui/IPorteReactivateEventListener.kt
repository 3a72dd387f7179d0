package com.landaren.platform.account.sdk.ui

/** Stand-in for the passport SDK's reactivate-screen listener (an outside sign-in SDK, not in this build). */
interface IPorteReactivateEventListener {
    fun onCancel()

    /** Asks the passport SDK to reactivate; [result] is told whether it did. */
    fun onReactivate(result: (Boolean) -> Unit)
}
