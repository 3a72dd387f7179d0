/*
 * Holds a play card's messages and expiry and checks how soon it lapses; expire is in seconds
 * since the epoch and is multiplied by 1000 to compare with the clock.
 */
package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * CardInfo
 * @Description: 云游戏卡片信息
 */
class CardInfo {
    @Expose
    @SerializedName("msg")
    val msg: String = ""

    @Expose
    @SerializedName("expire")
    var expire: Long = 0

    @Expose
    @SerializedName("short_msg")
    val shortMsg: String = ""

    //3天内到期
    fun cardAlmostDisable(): Boolean {
        val diff: Long =
            expire * 1000 - System.currentTimeMillis()
        // The division truncates, so 3.9 days left counts as 3 and still passes.
        val days: Long = diff / TimeUnit.DAYS.toMillis(1)
        // An expired card gives a negative count, which also passes the first test, so the second
        // test is what rejects it.
        return days <= 3 && expire * 1000 > System.currentTimeMillis()
    }

    //30天内到期
    fun below30(): Boolean {
        val diff: Long =
            expire * 1000 - System.currentTimeMillis()
        val days: Long = diff / TimeUnit.DAYS.toMillis(1)
        return days <= 30 && expire * 1000 > System.currentTimeMillis()
    }
}
