/*
 * One link in a chain that receives each InvokeResult in turn.
 */
package com.landaren.combo.base

interface ICallbackInterceptor {
    fun intercept(result: InvokeResult)
}
