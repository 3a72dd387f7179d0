/*
 * Wraps a game token read by Gson from key game_token; it defaults to an empty string.
 */
package com.landaren.zennorio.bean

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class GameTokenBean(
    @SerializedName(value = "game_token")
    val gameToken: String=""
) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
