package app.net.converter

import app.common.util.AppUtil
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter

/** Reads the response body as JSON of the given type with the app's Gson. */
class GsonResponseBodyConverter<T>(private val typeToken: TypeToken<T>) : Converter<ResponseBody, T> {
    /**
     * use closes the body after reading, also when parsing throws.
     */
    override fun convert(value: ResponseBody): T? = value.use {
        AppUtil.getGson().getAdapter(typeToken).fromJson(it.charStream())
    }
}
