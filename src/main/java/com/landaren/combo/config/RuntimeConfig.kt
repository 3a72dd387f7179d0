/*
 * Parses the JSON string once at construction and serves its keys, and those of the nested "ext"
 * object, as strings where empty means absent.
 */
package com.landaren.combo.config

import org.json.JSONObject

/**
 * CF 应用时配置
 *
 */
data class RuntimeConfig(private val configString: String) {
    private val runtimeJson = JSONObject(configString)

    /**
     * Missing keys yield "" from optString, which becomes null.
     */
    fun load(key: String): String? = runtimeJson.optString(key).ifEmpty { null }
    fun bbsAuthKey(): String? = runtimeJson.optString("bbs_auth_key").ifEmpty { null }
    fun taptapId(): String? = runtimeJson.optString("taptap_client_id").ifEmpty { null }
    /**
     * Throws when "game" is missing or empty.
     */
    fun game() : String = load("game")!!
    /**
     * Without an "ext" object, extension lookups return null.
     */
    private val extensionJson: JSONObject = runtimeJson.optJSONObject("ext") ?: JSONObject()
    //其他扩展属性
    fun extensionValue(key: String): String? = extensionJson.optString(key).ifEmpty { null }
}
