/*
 * Carries a finished call's index, name, code, message and data through an ordered list of
 * callback interceptors, mirroring Invocation. process builds a fresh result at the next position
 * and stops after the last interceptor.
 */
package com.landaren.combo.base

class InvokeResult(
    val invokeIndex: Int,
    val invokeName: String,
    val returnCode: Int,
    val returnMessage: String,
    val data: Any?,
    private val interceptors: List<ICallbackInterceptor>,
    private val index: Int
) {

    fun process(
        invokeIndex: Int,
        invokeName: String,
        returnCode: Int,
        returnMessage: String,
        data: Any?
    ) {
        // process never calls the interceptor at its own index, only the next one.
        if (index + 1 < interceptors.size) {
            interceptors[index + 1].intercept(
                InvokeResult(
                    invokeIndex,
                    invokeName,
                    returnCode,
                    returnMessage,
                    data,
                    interceptors,
                    index + 1
                )
            )
        }
    }

    companion object {
        const val PLAIN_TEXT_RESULT = Int.MIN_VALUE
    }
}
