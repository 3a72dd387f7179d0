/*
 * Wraps Gson for converting between JSON text and objects. Parse or serialise exceptions become a
 * null, an empty or partial list, or an empty string rather than propagating. Both toBean
 * overloads and toString use the one shared Gson instance. toList first parses the text into a
 * JSON array and then converts each element separately.
 */
package com.landaren.sdk.payplatform.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

object GsonUtils {


    /**
     * PublishedApi lets the public inline toBean below reference this internal field, because that
     * body is inlined into callers outside the module.
     */
    @PublishedApi
    internal val gson = Gson()

    /**
     * Logs the full input. Returns null when the JSON is malformed, when it does not fit cls, or
     * when the input is null.
     */
    fun <T> toBean(gsonString: String?, cls: Class<T>?): T? {
        LasionLog.d("Start parsing json ${gsonString}")
        var t: T? = null
        try {
            t = gson.fromJson(gsonString, cls)
        } catch (e: Exception) {
            LasionLog.d("Error parsing json ${gsonString}, msg:${e.message}")
        }
        return t
    }

    fun <T : Any> toList(json: String?, clazz: Class<T>?): List<T> {
        val list = mutableListOf<T>()
        try {
            // Text that is not a JSON array throws here and yields an empty list. A failure on a
            // later element returns only the elements converted before it, so a bad third element
            // leaves a list of two.
            val array = JsonParser.parseString(json).asJsonArray
            array.forEach { e ->
                val bean = Gson().fromJson(e, clazz)
                list.add(bean)
            }
        } catch (e: Exception) {
        }
        return list
    }

    fun toString(obj: Any?): String {
        var content = ""
        try {
            // The ?: "" keeps content non-null, and an exception during serialisation also leaves
            // it empty.
            content = (gson.toJson(obj) ?: "")
        } catch (e: Exception) {
        }
        return content
    }

    inline fun <reified T> toBean(json: String): T? {
        LasionLog.d("Start parsing json ${json}")
        var result: T? = null
        try {
            // T is reified, so the anonymous TypeToken carries the caller's full type, type
            // arguments included.
            result = gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            // On failure the result stays null after the error is logged and the stack trace
            // printed.
            LasionLog.d("Error parsing json ${json} , msg:${e.message}")
            e.printStackTrace()
        }
        return result
    }

}
