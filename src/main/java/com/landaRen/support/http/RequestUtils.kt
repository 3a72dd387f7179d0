/*
 * Turns a parameter map into a UTF-8 JSON request body with Gson, with HTML escaping off so
 * characters like < and = stay literal.
 */
package com.landaRen.support.http

import com.google.gson.GsonBuilder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object RequestUtils {

    fun generateRequestBody(params: Map<String, Any?>): RequestBody {
        val gson = GsonBuilder()
                .disableHtmlEscaping()
                .create()
        // If Gson throws, the body is empty rather than the call failing.
        val json = try {
            gson.toJson(params)
        } catch (e: Exception) {
            ""
        }
        return (json
                ?: "").toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

}
