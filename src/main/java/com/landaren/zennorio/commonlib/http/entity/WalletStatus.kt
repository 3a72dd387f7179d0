package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.SerializedName

/**
 * The wallet's state as the wallet server reports it: a code and the message the play screen shows
 * in its top notice. Codes: 0 normal, 1 free time running low, 2 no free time left, 3 coin time
 * running low, 4 not enough coins, 5 playing on a play card.
 */
class WalletStatus {
    /**
     * A missing field leaves 0, which isNormal reads as normal.
     */
    var status: Int = 0

    var msg: String? = null

    /** The notice only informs (its button reads "I know") instead of offering a recharge. */
    @SerializedName("show_i_know")
    var showIKnow: Boolean = false
}

fun WalletStatus.isNormal(): Boolean = status == 0

/**
 * Only code 4. Code 2 (no free time) does not count here.
 */
fun WalletStatus.insufficientcoin(): Boolean = status == 4

fun WalletStatus.isPlayCard(): Boolean = status == 5

fun WalletStatus.isShowIKnow(): Boolean = showIKnow
