/*
 * Collects the wallet response: free time, coins, play card, total time and a status code that the
 * helper checks read.
 */
package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WalletInfo {
    @Expose
    @SerializedName("free_time")
    var freeTime: FreeTimeInfo? = null

    var coin: CoinInfo? = null

    @Expose
    @SerializedName("play_card")
    var playCard: CardInfo? = null

    @Expose
    @SerializedName("total_time")
    var totalTime: Long = 0

    var status: WalletStatus? = null

    /** The player's privilege in the wallet; 1 is the coin privilege. */
    @Expose
    @SerializedName("privilege_type")
    var privilegeType: Int = 0

    /**
     * Status 1, 2 and 3 each select one of the next three checks; a null status makes all three
     * false.
     */
    fun freeTimeLow(): Boolean {
        return status?.status == 1
    }

    fun noFreeTime(): Boolean {
        return status?.status == 2
    }

    fun coinTimeLow(): Boolean {
        return status?.status == 3
    }

    fun hasCoin(): Boolean {
        // A null coin or coinNum yields null, which is not equal to 0L, so this returns true.
        return coin?.coinNum != 0L
    }

    fun cardAvailable(): Boolean {
        return (playCard?.expire ?: 0L) * 1000 > System.currentTimeMillis()
    }
}
