/*
 * Reports the result of one asynchronous call, bound to that call's index and name. Every overload
 * funnels into realCallback, which wraps the values in an InvokeResult and starts ComboInternal's
 * callback-interceptor chain at its first link. Pairs passed as varargs become a mutable map;
 * plain text uses the PLAIN_TEXT_RESULT code with an empty message.
 */
package com.landaren.combo.framework

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.InvokeResult

/**
 * 默认的callback
 */
internal class DefaultInvokeCallback(
    private val index: Int, private val invokeName: String
) : IInvokeCallback {

    override fun invokeName(): String {
        return invokeName
    }

    override fun callback(returnCode: Int, returnMessage: String, data: Any?) {
        realCallback(returnCode, returnMessage, data)
    }

    override fun callback(returnCode: Int, returnMessage: String, vararg data: Pair<String, Any?>) {
        realCallback(returnCode, returnMessage, mutableMapOf(*data))
    }

    override fun callbackPlainText(plainText: String?) {
        realCallback(InvokeResult.PLAIN_TEXT_RESULT, "", plainText)
    }

    override fun callbackSuccess(message: String, vararg data: Pair<String, Any?>) {
        callback(IInvokeCallback.INVOKE_SUCCESS, message, *data)
    }

    override fun callbackSuccess(message: String, data: Any?) {
        callback(IInvokeCallback.INVOKE_SUCCESS, message, data)
    }

    private fun realCallback(returnCode: Int, returnMessage: String, data: Any?) {
        val result = InvokeResult(
            invokeIndex = index,
            invokeName = invokeName,
            returnCode = returnCode,
            returnMessage = returnMessage,
            data = data,
            interceptors = ComboInternal.callbackInterceptors,
            0
        )

        // The list is shared with ComboInternal, so interceptors registered there also see this
        // result before the bridge send at the end of the chain.
        ComboInternal.callbackInterceptors[0].intercept(result)
    }
}
