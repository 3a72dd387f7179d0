/*
 * Holds the game token parsed from the JSON field game_token.
 */
package com.landaren.gamecloud.playcenter.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GameTokenEntity(
    @SerializedName(value = "game_token")
    val gameToken: String = ""
)
