/*
 * Converts objects to and from JSON with one lazily created Gson instance. It logs failures and
 * returns null or an empty JSONObject instead of throwing.
 */
package com.landaren.combo.utils

import com.google.gson.Gson
import com.landaren.combo.log.LoggerFactory
import org.json.JSONObject

object JSONHelper {
    private val logger by lazy {
        LoggerFactory.getLogger("combo_json")
    }

    private val gson by lazy { Gson() }

    fun toJSONString(any: Any?): String {
        // A null input gives an empty string without calling Gson.
        return if (any == null) {
            ""
        } else {
            gson.toJson(any)
        }
    }

    fun <T> fromJSON(jsonString: String, clazz: Class<T>): T? {
        return try {
            gson.fromJson(jsonString, clazz)
        } catch (ex: Exception) {
            logger.e(ex.stackTraceToString())
            null
        }
    }

    fun obj2JSONObject(obj: Any?): JSONObject {
        return obj?.let {
            try {
                // The object is serialized by Gson and then parsed back, so its keys follow Gson's
                // field naming.
                JSONObject(toJSONString(it))
            } catch (ex: Exception) {
                logger.e(ex.stackTraceToString())
                JSONObject()
            }
        } ?: JSONObject()
    }
}
