/*
 * Gson model for a server reply with a retcode, a code, two message fields and typed data. It
 * reports whether the reply succeeded and which message to show.
 */
package com.landaren.combo.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @Expose
    @SerializedName("retcode")
    val retCode :Int,
    @Expose
    @SerializedName("code")
    val code :Int,
    @Expose
    @SerializedName("msg")
    private val describe: String?,
    @Expose
    @SerializedName("message")
    private val message: String?,
    @Expose
    @SerializedName("data")
    val data :T?
) {

    /**
     * Success is code 200, or retcode 0 when no code is set.
     */
    fun isSuccess(): Boolean {
        // Code 200 passes whatever the retcode is, while retcode 0 together with code 500 fails.
        return code == SUCCESS || (retCode == RET_SUCCESS && code == 0)
    }

    fun message(): String {
        // The message field wins over msg, and if both are null the result is an empty string.
        return message ?: describe ?: ""
    }

    companion object {
        const val RET_SUCCESS = 0
        const val SUCCESS = 200
    }
}
