/*
 * Converts a value of type F to T and may return null. Factory picks a response converter for a
 * given Type and by default offers no request converter. The two abstract classes fix one side of
 * the conversion to an OkHttp body.
 */
package com.landaren.combo.net

import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.IOException
import java.lang.reflect.Type

interface IConverter<F, T> {
    @Throws(IOException::class)
    fun convert(value: F): T?

    interface Factory {
        fun responseBodyConverter(
            // 返回类型
            type: Type
        ): IConverter<ResponseBody, *>?

        fun requestBodyConverter(
            type: Type?
        ): IConverter<*, RequestBody>? = null
    }

    abstract class ResponseBodyConverter<T> : IConverter<ResponseBody, T>

    abstract class RequestBodyConverter<F> : IConverter<F, RequestBody>
}
