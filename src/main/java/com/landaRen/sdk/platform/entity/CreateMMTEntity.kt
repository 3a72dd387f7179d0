/*
 * Holds captcha data from the server and converts it into the JSON object the Gee flow uses.
 */
package com.landaRen.sdk.platform.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class CreateMMTEntity {

    @SerializedName("mmt_data")
    @Expose
    var mmtData: MMTData? = null
    /**
     * True only when gt is non-empty; it is false when mmtData is null.
     */
    val isGee: Boolean
        get() = !TextUtils.isEmpty(mmtData?.gt)

    fun toGeeJson(): JSONObject {
        val mmtJson = JSONObject()
        // JSONObject.put with a null value omits the key, so a null mmtData leaves only
        // new_captcha in the output.
        mmtJson.put("success", mmtData?.success)
        mmtJson.put("challenge", mmtData?.challenge)
        mmtJson.put("mmt_key", mmtData?.mmtKey)
        mmtJson.put("gt", mmtData?.gt)
        // Always true, whatever the parsed newCaptcha field holds.
        mmtJson.put("new_captcha", true)
        return mmtJson
    }

    class MMTData {
        val success = 0
        val challenge: String = ""
        val gt: String = ""

        @SerializedName("mmt_key")
        @Expose
        val mmtKey: String = ""

        @SerializedName("new_captcha")
        @Expose
        val newCaptcha: String = ""

        @SerializedName("ali_appkey")
        @Expose
        val aliAppkey: String = ""

        @SerializedName("ali_scene")
        @Expose
        val aliScene: String = ""
    }

}
