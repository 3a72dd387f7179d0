/*
 * One link in a chain that receives each Invocation in turn.
 */
package com.landaren.combo.base

interface IInvokeInterceptor {
    fun intercept(invocation: Invocation)
}
