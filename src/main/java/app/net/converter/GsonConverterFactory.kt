/*
 * Plugs JSON conversion into Retrofit: for any declared type it wraps that type in a Gson
 * TypeToken and returns a request or response converter built on it. Both factory methods first
 * ask the shared RuntimeDirector whether their slot is redirected (0 for responses, 1 for
 * requests), and if so they return whatever invocationDispatch yields instead.
 */
package app.net.converter

import com.google.gson.reflect.TypeToken
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Neither method returns null, so whenever Retrofit consults this factory it claims the type,
 * including types that factories later in the list could handle.
 */
class GsonConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // Arguments are packed in declaration order, so the dispatched handler receives type,
            // annotations and retrofit at indices 0, 1 and 2.
            val arguments = arrayOfNulls<Any>(3)
            arguments[0] = type
            arguments[1] = annotations
            arguments[2] = retrofit
            return runtimeDirector.invocationDispatch(
                0,
                this,
                *arguments
            ) as Converter<ResponseBody, *>
        }
        @Suppress("UNCHECKED_CAST")
        val adapter = TypeToken.get(type) as TypeToken<Any>
        return GsonResponseBodyConverter<Any>(adapter)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>?,
        methodAnnotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            val arguments = arrayOfNulls<Any>(4)
            arguments[0] = type
            arguments[1] = parameterAnnotations
            arguments[2] = methodAnnotations
            arguments[3] = retrofit
            return runtimeDirector.invocationDispatch(
                1,
                this,
                *arguments
            ) as Converter<*, RequestBody>
        }
        @Suppress("UNCHECKED_CAST")
        val adapter = TypeToken.get(type) as TypeToken<Any>
        return GsonRequestBodyConverter<Any>(adapter)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
