package app.common.util2

import java.lang.reflect.Type

/**
 * The JSON parser the app hands to the libraries that report (JsonUtils, the tracker).
 */
interface ReportCallback {
    /**
     * JsonUtils calls toJson only with values that are not null and uses only the Type form of
     * fromJson.
     */
    fun toJson(src: Any): String

    fun <T> fromJson(json: String, clazz: Class<T>): T

    fun <T> fromJson(json: String, typeOfT: Type): T
}
