/*
 * Contract for one request that runs synchronously through execute or asynchronously through
 * enqueue, and can be cloned or cancelled.
 */
package com.landaren.combo.net

import okhttp3.Request

interface ICall<T> : Cloneable {

    fun cancel()

    fun enqueue(callback: ICallback<T>)

    fun execute(): Response<T>

    public override fun clone(): ICall<T>

    fun request(): Request

    fun isExecuted(): Boolean

    fun isCanceled(): Boolean
}
