/*
 * Red-dot query payload for Gson, which writes gameBiz as game_biz and playLevel as player_level.
 */
package com.landaren.zennorio.interfaces.remind

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RedDotRequest(
    @SerializedName("game_biz")
    val gameBiz: String,
    val region: String,
    val uid: Int,
    @SerializedName("player_level")
    val playLevel: Int
)
