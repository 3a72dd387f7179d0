/*
 * A Gson model holding the ping_data_json field as a plain string, empty if absent.
 */
package com.landaren.gamecloud.playcenter.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PassEntity {
    @Expose
    @SerializedName(value = "ping_data_json")
    var pingDataJson: String = ""

}
