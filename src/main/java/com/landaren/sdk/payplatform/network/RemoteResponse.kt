/*
 * Gson-mapped server reply holding retcode, message and typed data; isSuccess is true only when
 * retcode is 0.
 */
package com.landaren.sdk.payplatform.network

import com.google.gson.annotations.SerializedName

/**
 * 具体响应类 响应的信息
 */

class RemoteResponse<T>(
    @SerializedName(value = "retcode") val retCode: Int,
    @SerializedName(value = "message") val message: String?,
    @SerializedName(value = "data") val data: T?
) {
    val isSuccess get() = retCode == 0
}
