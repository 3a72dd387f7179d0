/*
 * Receives the outcome of an enqueued ICall: either a Response or a Throwable.
 */
package com.landaren.combo.net

interface ICallback<T> {
    fun onResponse(call: ICall<T>, response: Response<T>)

    fun onFailure(call: ICall<T>, t: Throwable)
}
