package app.buildinfo

import app.network.RetrofitClient
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's services: for a service interface, one instance of its @ServiceImpl class (the table below
 * names them, first loadable wins, since no annotation processor builds it); for an API interface, its
 * Retrofit service.
 */
object ServiceLocator {
    private val implementations: Map<String, List<String>> = mapOf(
        "com.landaren.zennorio.interfaces.pay.PayService" to listOf("app.pay.dialog.PayServiceImpl"),
        "com.landaren.zennorio.interfaces.wolf.WolfService" to listOf("wolf.service.WolfServiceImpl", "net.dramerix.WolfServiceImpl"),
        "com.landaren.sora.web.core.IWebViewBuilder" to listOf("app.web.page.WebViewBuilderImpl"),
    )
    private val instances = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T> getService(service: Class<T>): T? {
        // The cached instance comes first, so each service gets one instance per process.
        instances[service]?.let { return service.cast(it) }
        for (name in implementations[service.name].orEmpty()) {
            val type = try {
                Class.forName(name)
            } catch (e: ClassNotFoundException) {
                // A class not in this build is skipped, and the next name is tried.
                continue
            }
            // A class that does not implement the service is skipped without error.
            if (!service.isAssignableFrom(type)) continue
            // Needs a no-argument constructor. An exception it throws is not caught and reaches
            // the caller.
            val instance = type.getDeclaredConstructor().newInstance()
            // If two threads create an instance at once, both get the one stored first.
            return service.cast(instances.putIfAbsent(service, instance!!) ?: instance)
        }
        // null when no listed class loads, including for a service with no table entry.
        return null
    }

    @JvmStatic
    fun <T> get(service: Class<T>): T? = getService(service)

    @JvmStatic
    fun <T> locate(service: Class<T>): T? = getService(service)

    /** The loader form (as a ServiceLoader answers): the service's implementations, none where it has none. */
    @JvmStatic
    fun <T> load(service: Class<T>): List<T> = listOfNotNull(getService(service))

    @JvmStatic
    fun <T> create(api: Class<T>): T = RetrofitClient.getOrCreate(api)

    object ServiceFactory {
        @JvmStatic
        fun <T> create(api: Class<T>): T = RetrofitClient.getOrCreate(api)

        @JvmStatic
        fun <T> get(api: Class<T>): T = RetrofitClient.getOrCreate(api)
    }
}
