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
     * Either field signals success: retcode 0 or code 200.
     */
    fun isSuccess(): Boolean {
        return retCode == RET_SUCCESS || code == SUCCESS
    }

    /**
     * "message" wins over "msg"; if both are null the result is empty.
     */
    fun message(): String {
        return message ?: describe ?: ""
    }

    companion object {
        const val RET_SUCCESS = 0
        const val SUCCESS = 200
    }
}
