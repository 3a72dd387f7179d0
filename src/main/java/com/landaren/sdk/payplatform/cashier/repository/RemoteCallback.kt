/*
 * Reports a network request's typed result, or its failure code and message.
 */
package com.landaren.sdk.payplatform.cashier.repository

/**
 * 网络请求回调
 */
interface RemoteCallback<T> {

    fun onSuccess(result: T)

    fun onFailed(retCode: Int, retMsg: String?)

}
