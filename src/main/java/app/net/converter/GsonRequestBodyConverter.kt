/*
 * Serializes an outgoing Retrofit body value to JSON text with the Gson from AppUtil.getGson() and
 * wraps it as an OkHttp request body. If the RuntimeDirector redirects slot 0, its result is
 * returned instead.
 */
package app.net.converter

import app.common.util.AppUtil
import com.google.gson.reflect.TypeToken
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Converter
import java.io.IOException

class GsonRequestBodyConverter<T> constructor(typeToken: TypeToken<T>) :
    Converter<T, RequestBody> {

    private val typeToken: TypeToken<T>
    init {
        this.typeToken = typeToken
    }

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                value
            ) as RequestBody
        }
        return RequestBody.create(MEDIA_TYPE, AppUtil.getGson().toJson(value))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Parsed once for the class, and every body built by convert carries this JSON UTF-8
         * content type.
         */
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaTypeOrNull()

    }
}
