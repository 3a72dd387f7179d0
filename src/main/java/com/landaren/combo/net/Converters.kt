/*
 * Groups two response-body converters: one parses JSON through a Gson TypeAdapter, the other reads
 * the body as plain text. Each checks its own m__m director first and returns whatever
 * invocationDispatch yields for index 0 instead.
 */
package com.landaren.combo.net

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.ResponseBody

object Converters {
    class GsonResponseConverter<T>(private val typeAdapter: TypeAdapter<T>, private val gson: Gson) :
        IConverter.ResponseBodyConverter<T>() {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        @Suppress("UNCHECKED_CAST")
        override fun convert(value: ResponseBody): T {
            m__m?.takeIf { it.isRedirect(0) }?.run {
                return invocationDispatch(
                    0,
                    this@GsonResponseConverter,
                    arrayOf<Any?>(value)
                ) as T
            }
            // use closes the body whether parsing succeeds or throws.
            return value.use { res ->
                val jsonReader = gson.newJsonReader(res.charStream())
                val result = typeAdapter.read(jsonReader)
                // Reading one value is not enough: trailing content after it, such as a second
                // JSON value, makes peek return something other than END_DOCUMENT, so the
                // conversion fails instead of silently ignoring the rest.
                return if (jsonReader.peek() == JsonToken.END_DOCUMENT) {
                    result
                } else {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
            }
        }
    }

    object StringResponseConverter : IConverter.ResponseBodyConverter<String>() {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun convert(value: ResponseBody): String {
            m__m?.takeIf { it.isRedirect(0) }?.run {
                return invocationDispatch(
                    0,
                    this@StringResponseConverter,
                    arrayOf<Any?>(value)
                ) as String
            }
            // OkHttp's string() reads the whole body into memory and closes it.
            return value.string()
        }
    }
}
