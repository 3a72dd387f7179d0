/*
 * Gson-mapped response envelope pairing a numeric retcode and message with a typed, nullable data
 * payload.
 */
package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseEntity<T> {

    @Expose
    @SerializedName("retcode")
    var retCode: Int = 0

    @Expose
    @SerializedName("message")
    val msg: String = ""

    var data: T? = null
}
