package app.network

import okhttp3.OkHttpClient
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
            field = value
            services.clear()
            retrofit = null
        }

    private val services = ConcurrentHashMap<Class<*>, Any>()
    private var retrofit: Retrofit? = null

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    @Synchronized
    private fun retrofit(): Retrofit = retrofit ?: Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .also { retrofit = it }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getOrCreate(api: Class<T>): T = services.getOrPut(api) { retrofit().create(api) as Any } as T

    @JvmStatic
    fun <T> getOrCreateService(api: Class<T>): T = getOrCreate(api)
}
