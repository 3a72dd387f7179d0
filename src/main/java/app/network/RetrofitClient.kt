/*
 * Builds one Retrofit and caches one service object per API interface against it. Changing baseUrl
 * drops both caches, so the next getOrCreate builds a new Retrofit on the new host while reusing
 * the same OkHttp client. Each response body passes first through ServerErrorConverterFactory,
 * which turns a non-zero retcode into an ApiException, and only then through Gson.
 */
package app.network

import app.buildinfo.ServiceLocator
import com.landaren.zennorio.interfaces.wolf.WolfService
import app.net.error2.ApiException
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter
import wolf.service.activity.TopActivityHolder
import java.lang.reflect.Type
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/** One Retrofit service object per API interface, on the cloud API host (baseUrl, settable for a test server). */
object RetrofitClient {
    @JvmStatic
    var baseUrl: String = "https://api-zennorio.service.example/"
        set(value) {
            // Clearing the cached services and Retrofit makes later calls use the new URL; service
            // objects handed out earlier keep the old one.
            field = value
            services.clear()
            retrofit = null
        }

    private val services = ConcurrentHashMap<Class<*>, Any>()
    private var retrofit: Retrofit? = null

    /**
     * Built once on first use and shared by every Retrofit built after a baseUrl change.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            // the debug tool's HTTP log (WolfService), where the debug tool is installed
            .addInterceptor { chain ->
                (if (TopActivityHolder.isInstalled) ServiceLocator.getService(WolfService::class.java)?.getNetInterceptor() else null)
                    ?.intercept(chain) ?: chain.proceed(chain.request())
            }
            .build()
    }

    /**
     * Synchronized so concurrent first calls build one Retrofit, which is then kept until baseUrl
     * changes.
     */
    @Synchronized
    private fun retrofit(): Retrofit = retrofit ?: Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(ServerErrorConverterFactory)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .also { retrofit = it }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getOrCreate(api: Class<T>): T = services.getOrPut(api) { retrofit().create(api) as Any } as T

    /** A body of the cloud API's {retcode, message, data} form with a non-zero retcode is the server's error: an ApiException for the error handlers. */
    private object ServerErrorConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
            // The converter after this one, here Gson, which receives the body once the retcode
            // check passes.
            val next = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
            return Converter<ResponseBody, Any> { body ->
                val text = body.string()
                val json = try { JSONObject(text) } catch (e: JSONException) { null }
                // Text that is not a JSON object, or has no retcode, counts as 0 and passes on
                // unchanged.
                val code = json?.optInt("retcode", 0) ?: 0
                // Example: {"retcode":1001,"message":"x"} throws ApiException(1001, "x") and never
                // reaches Gson.
                if (code != 0) throw ApiException(code, json!!.optString("message"))
                next.convert(text.toResponseBody(body.contentType()))
            }
        }
    }

    @JvmStatic
    fun <T> getOrCreateService(api: Class<T>): T = getOrCreate(api)
}
