/*
 * Contract for reporting a call's outcome as a return code, a message and optional data, given
 * either as one value or as key-value pairs.
 */
package com.landaren.combo.base

interface IInvokeCallback {

    fun invokeName(): String

    fun callback(
        returnCode: Int,
        returnMessage: String,
        data: Any? = null
    )

    fun callbackSuccess(returnMessage: String, data: Any? = null)

    fun callbackPlainText(text: String?)

    fun callbackSuccess(message: String, vararg data: Pair<String, Any?>)

    fun callback(
        returnCode: Int,
        returnMessage: String,
        vararg data: Pair<String, Any?>
    )

    companion object {
        // Zero means success, and the negative codes flag a missing method or an unknown error.
        const val INVOKE_SUCCESS = 0x0000
        const val INVOKE_NO_SUCH_METHOD = -0x000A
        const val INVOKE_ERROR_UNKNOWN = -0x000B
    }
}
