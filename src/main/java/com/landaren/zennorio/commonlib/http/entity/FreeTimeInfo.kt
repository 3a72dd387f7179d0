/*
 * Free-time figures in the wallet response; freeTime is nullable, so a missing value differs from
 * zero, while the Int counters default to 0.
 */
package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FreeTimeInfo {
    @Expose
    @SerializedName("free_time")
    var freeTime: Long? = null

    @Expose
    @SerializedName("over_freetime")
    var overFreeTime: Int = 0

    @Expose
    @SerializedName("send_freetime")
    var sendFreeTime: Int = 0

    @Expose
    @SerializedName("free_time_limit")
    var freeTimeLimit: Int = 0
}
