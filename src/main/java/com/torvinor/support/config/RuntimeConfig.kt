/*
 * Parses a JSON string once when built, then looks up strings at its top level or inside its "ext"
 * object, mapping missing or empty values to null.
 */
package com.torvinor.support.config

import org.json.JSONObject

data class RuntimeConfig(
    private val configString: String
) {
    private val runtimeJson = JSONObject(configString)
    private val extensionJson = runtimeJson.optJSONObject("ext") ?: JSONObject()

    fun load(key: String): String? {
        val value = runtimeJson.optString(key)
        if (value == "") {
            return null
        }
        return value
    }

    fun extensionValue(key: String): String? {
        val value = extensionJson.optString(key)
        if (value == "") {
            return null
        }
        return value
    }

    /**
     * Throws if "game" is absent or empty.
     */
    fun game(): String {
        return load("game")!!
    }
}
