/*
 * Coin balance and limit from the wallet response; both stay null when the JSON omits them.
 */
package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CoinInfo {
    @Expose
    @SerializedName("coin_num")
    var coinNum: Long? = null

    @Expose
    @SerializedName("coin_limit")
    var coinLimit: Long? = null
}
