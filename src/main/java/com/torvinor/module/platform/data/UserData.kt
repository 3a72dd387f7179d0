/*
 * Carries the logged-in account's fields and a raw JSON string, and flattens them with SDK info
 * into one map for requests.
 */
package com.torvinor.module.platform.data

import android.text.TextUtils
import com.torvinor.module.platform.PlatformModule
import com.torvinor.support.base.info.SDKInfo
import org.json.JSONException
import org.json.JSONObject

class UserData {

    var accountType: Int = 0
    var comboId: Long = 0L
    var openId: String = ""
    var token: String = ""
    var heartBeat: Boolean? = false
    var data: String = ""

    fun getDataByKey(key: String?): Any? {
        // Parses data on every call, so empty or malformed data makes JSONObject throw a
        // JSONException to the caller.
        val jsonData = JSONObject(data)
        if (jsonData.has(key)) {
            return jsonData[key]
        }
        return null
    }

    fun toDataJSON(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["app_id"] = SDKInfo.envInfo.appId
        map["channel_id"] = SDKInfo.channelId
        map["combo_id"] = comboId
        map["open_id"] = openId
        map["combo_token"] = token
        map["device_id"] = SDKInfo.deviceId()
        map["heartbeat"] = heartBeat
        map["account_type"] = accountType
        map["asterisk_name"] = PlatformModule.invokeReturn("login_get_asterisk_name", "")
        // Top-level keys of data are copied last and replace same-named entries; for example an
        // open_id inside data overrides openId.
        if (!TextUtils.isEmpty(data)) {
            try {
                val json = JSONObject(data)
                val keys: Iterator<String> = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map[key] = json[key]
                }
            } catch (e: JSONException) {
            }
        }
        return map
    }
}
