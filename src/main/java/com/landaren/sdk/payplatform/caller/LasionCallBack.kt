/*
 * Receives a payment result: a failure code with a message, or success.
 */
package com.landaren.sdk.payplatform.caller

interface LasionCallBack {
    fun onFailed(code: Int, msg: String)
    fun onSuccess()
}
