/*
 * A Gson model with ip, port, adapter_path and game_path.
 */
package com.landaren.gamecloud.playcenter.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ObreVoDispatchTestEntity {
    var port: Int = 0
    var ip: String = ""
    @Expose
    @SerializedName(value = "adapter_path")
    var adapterPath: String = ""
    @Expose
    @SerializedName(value = "game_path")
    var gamePath: String = ""
}
