/*
 * Builds a shared OkHttp client with fixed timeouts, a keep-alive connection pool, a DNS that
 * falls back from the system resolver to a custom one, and a listener that reports calls made
 * through that fallback. It then turns URLs into calls whose response bodies are decoded by the
 * first matching converter factory. Use runs Builder, then build(), then url(), then optional
 * withClientConfig or withRequestConfig, then enqueue, execute or newCall, which all end in
 * realNewCall creating an OkHttpCall. Most methods and accessors first ask a static
 * RuntimeDirector whether their index is redirected; if so, they return what invocationDispatch
 * yields and skip their own body. The companion holds process-wide state seen by every client:
 * exception handlers, request-body converters keyed by class, and the keep-alive seconds read when
 * a Builder is created.
 */
package com.landaren.combo.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.net.okhttp.OkHttpCall
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray.EMPTY as emptyArgs
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Immutable after construction; only Builder can create it, so the default converter rule in
 * build() is always applied first.
 */
class NetClient private constructor(builder: Builder) {
    /**
     * Built once here, so configClient calls made on the builder after build() do not change this
     * client; they only affect clients built later.
     */
    val client: OkHttpClient = builder.clientBuilder.build()
    /**
     * Holds the builder's own list rather than a copy, so a factory added to the same Builder
     * after build() is also seen by this client.
     */
    private val converterFactories = builder.converterFactories

    @Suppress("UNCHECKED_CAST")
    internal fun <T> findResponseBodyConverter(type: Type): IConverter.ResponseBodyConverter<T> {
        if (NetClient.runtimeDirector?.isRedirect(0) == true) {
            return NetClient.runtimeDirector?.invocationDispatch(
                0,
                this,
                arrayOf(type)
            ) as IConverter.ResponseBodyConverter<T>
        }
        converterFactories.forEach {
            // The inner return@forEach skips a factory that answers null; a non-null result
            // returns from the whole method at once.
            return (it.responseBodyConverter(type) ?: return@forEach) as IConverter.ResponseBodyConverter<T>
        }
        // Reached only when the list is empty or every factory returned null for this type.
        throw RuntimeException("cannot find response body converter for type: $type")
    }

    /**
     * Creates a fresh InitiatedRequest each time; nothing is sent until enqueue, execute or
     * newCall is called on it.
     */
    fun url(url: String): InitiatedRequest {
        if (NetClient.runtimeDirector?.isRedirect(1) == true) {
            return NetClient.runtimeDirector?.invocationDispatch(
                1,
                this,
                arrayOf(url)
            ) as InitiatedRequest
        }
        return InitiatedRequest(this, url)
    }

    /**
     * Collects the OkHttp settings and the response converter factories that build() freezes into
     * a NetClient.
     */
    class Builder {
        /**
         * Backing field assigned once in the init block below; the getter returns that same
         * builder on every call, so configClient edits accumulate.
         */
        internal val clientBuilder: OkHttpClient.Builder
            get() {
                if (Builder.runtimeDirector?.isRedirect(0) == true) {
                    return Builder.runtimeDirector?.invocationDispatch(
                        0,
                        this,
                        emptyArgs
                    ) as OkHttpClient.Builder
                }
                return field
            }
        internal val converterFactories: MutableList<IConverter.Factory>
            get() {
                if (Builder.runtimeDirector?.isRedirect(1) == true) {
                    return Builder.runtimeDirector?.invocationDispatch(
                        1,
                        this,
                        emptyArgs
                    ) as MutableList<IConverter.Factory>
                }
                return converterFactoriesLazy
            }
        /**
         * Created on first access and then reused, so every call to converterFactories on one
         * Builder returns the same list.
         */
        private val converterFactoriesLazy by lazy {
            if (Builder.converterFactoriesRuntimeDirector?.isRedirect(0) == true) {
                return@lazy Builder.converterFactoriesRuntimeDirector?.invocationDispatch(0, this, emptyArgs) as MutableList<IConverter.Factory>
            }
            mutableListOf<IConverter.Factory>()
        }

        /**
         * Runs the lambda on the shared builder for its side effects and drops the builder it
         * returns. A lambda that returns a different OkHttpClient.Builder therefore has no effect
         * unless it also changes the receiver.
         */
        fun configClient(builder: OkHttpClient.Builder.() -> OkHttpClient.Builder): Builder {
            if (Builder.runtimeDirector?.isRedirect(3) == true) {
                return Builder.runtimeDirector?.invocationDispatch(
                    3,
                    this,
                    arrayOf(builder)
                ) as Builder
            }
            builder.invoke(clientBuilder)
            return this
        }


        /**
         * Adds a Gson-based default factory only when no factory was registered, so any call to
         * addResponseConverterFactory replaces the default completely instead of adding to it.
         */
        fun build(): NetClient {
            if (Builder.runtimeDirector?.isRedirect(4) == true) {
                return Builder.runtimeDirector?.invocationDispatch(
                    4,
                    this,
                    emptyArgs
                ) as NetClient
            }
            if (converterFactories.isEmpty()) {
                converterFactories.add(object : IConverter.Factory {
                    // One Gson per default factory, shared by every converter it creates for this
                    // client.
                    val gson = Gson()

                    override fun responseBodyConverter(
                        type: Type
                    ): IConverter.ResponseBodyConverter<*> {
                        if (Builder.defaultFactoryRuntimeDirector?.isRedirect(0) == true) {
                            return Builder.defaultFactoryRuntimeDirector?.invocationDispatch(
                                0,
                                this,
                                arrayOf(type)
                            ) as IConverter.ResponseBodyConverter<*>
                        }
                        // Raw String bodies skip Gson and return the body text unchanged. Every
                        // other type, including primitives and generic types, gets a Gson adapter
                        // for that exact Type. For example, a List<User> type yields an adapter
                        // for List<User>.
                        return if (type == String::class.java) {
                            object : IConverter.ResponseBodyConverter<String>() {
                                override fun convert(value: ResponseBody): String {
                                    if (Builder.stringResponseConverterRuntimeDirector?.isRedirect(0) == true) {
                                        return Builder.stringResponseConverterRuntimeDirector?.invocationDispatch(
                                            0,
                                            this,
                                            arrayOf(value)
                                        ) as String
                                    }
                                    // ResponseBody.string() reads the whole body into memory and
                                    // can be read only once.
                                    return value.string()
                                }

                            }
                        } else {
                            Converters.GsonResponseConverter(
                                gson.getAdapter(TypeToken.get(type)),
                                gson
                            )
                        }
                    }

                })
            }
            return NetClient(this)
        }

        /**
         * Factories are consulted in the order added, so add more specific ones first. Adding any
         * factory before build() turns off the default one.
         */
        fun addResponseConverterFactory(factory: IConverter.Factory): Builder {
            if (Builder.runtimeDirector?.isRedirect(2) == true) {
                return Builder.runtimeDirector?.invocationDispatch(
                    2,
                    this,
                    arrayOf(factory)
                ) as Builder
            }
            converterFactories.add(factory)
            return this
        }

        /**
         * Runs on every Builder construction and reads keepAliveDuration at that moment. A later
         * resetKeepAliveConnectTime call does not change builders that already exist.
         */
        init {
            // Up to 5 idle connections are kept, each for keepAliveDuration seconds (20 by
            // default).
            clientBuilder = OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(
                    ConnectionPool(5, keepAliveDuration, TimeUnit.SECONDS)
                )//20秒 延时
                .eventListener(object : EventListener() {
                    // Set once the custom resolver has answered in dnsStart. Nothing here clears
                    // it, and this listener object is shared by every call of clients built from
                    // this builder.
                    private var isUseHttp = false
                    // Repeats the resolution order of the Dns below to decide whether the fallback
                    // is in use. A non-empty system answer ends the check early. A system failure
                    // or an empty result leads to the custom lookup, which sets the flag only if
                    // it does not throw.
                    override fun dnsStart(call: Call, domainName: String) {
                        if (Builder.eventListenerRuntimeDirector?.isRedirect(0) == true) {
                            Builder.eventListenerRuntimeDirector?.invocationDispatch(
                                0,
                                this,
                                arrayOf(
                                    call,
                                    domainName
                                )
                            )
                            return
                        }
                        // Without a custom resolver the fallback can never be used, so nothing is
                        // tracked.
                        if (ComboInternal.dnsInternal()?.getInstance() == null) return
                        try {
                            if (Dns.SYSTEM.lookup(domainName).isNotEmpty()) {
                                return
                            }
                        } catch (e: Exception) {

                        }
                        try {
                            ComboInternal.dnsInternal()?.getInstance()?.lookup(domainName)
                            isUseHttp = true
                        } catch (e: Exception) {

                        }
                    }

                    // Reports only when a custom resolver exists and the flag has been set,
                    // tagging the event with the host of the call's request URL.
                    override fun callEnd(call: Call) {
                        if (Builder.eventListenerRuntimeDirector?.isRedirect(1) == true) {
                            Builder.eventListenerRuntimeDirector?.invocationDispatch(
                                1,
                                this,
                                arrayOf(call)
                            )
                            return
                        }
                        if (ComboInternal.dnsInternal()
                                ?.getInstance() == null || !isUseHttp
                        ) return
                        KibanaDataReport.instance.report(
                            mapOf(
                                "event" to "ip_direct_access_success",
                                "server_host" to call.request().url.host
                            )
                        )
                    }
                })
                .dns(object : Dns {
                    // With no custom resolver, the result and any exception of the system resolver
                    // pass straight through. With one, the system answer wins when non-empty. A
                    // system exception or an empty list falls back to the custom resolver, and a
                    // failure there yields an empty list instead of an exception. For example, if
                    // the system throws UnknownHostException and the custom lookup returns one
                    // address, that single address is used.
                    override fun lookup(hostname: String): List<InetAddress> {
                        if (Builder.dnsRuntimeDirector?.isRedirect(0) == true) {
                            return Builder.dnsRuntimeDirector?.invocationDispatch(
                                0,
                                this,
                                arrayOf(hostname)
                            ) as List<InetAddress>
                        }
                        val dnsInstance = ComboInternal.dnsInternal()?.getInstance()
                        // Elvis return: exits with the system result when dnsInternal() or
                        // getInstance() is null.
                        dnsInstance ?: return Dns.SYSTEM.lookup(hostname)
                        try {
                            val systemLookup = Dns.SYSTEM.lookup(hostname)
                            if (systemLookup.isNotEmpty()) {
                                return systemLookup
                            }
                        } catch (e: Exception) {

                        }
                        return try {
                            dnsInstance.lookup(hostname)
                        } catch (e: Exception) {
                            emptyList()
                        }
                    }
                })

        }

        /**
         * Each field is null until assigned, and a null director makes every redirect check false,
         * so the normal body runs.
         */
        companion object {
            // Hotfix redirect hooks
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            @JvmField
            var converterFactoriesRuntimeDirector: RuntimeDirector? = null

            @JvmField
            var defaultFactoryRuntimeDirector: RuntimeDirector? = null

            @JvmField
            var stringResponseConverterRuntimeDirector: RuntimeDirector? = null

            @JvmField
            var eventListenerRuntimeDirector: RuntimeDirector? = null

            @JvmField
            var dnsRuntimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Registered through registerCommonExceptionHandler and handed to every call that realNewCall
     * creates.
     */
    interface IExceptionHandler {
        fun onError(throwable: Throwable)
    }

    /**
     * Holds per-URL settings. Each enqueue, execute or newCall builds a new client and request
     * from the current settings, so one instance can produce several calls.
     */
    open class InitiatedRequest(internal val netClient: NetClient, internal val url: String) {
        /**
         * When null, calls use the shared NetClient.client; otherwise the lambda edits a copy of
         * that client's builder.
         */
        var newClientProvider: ((OkHttpClient.Builder) -> OkHttpClient.Builder)? = null
            get() {
                if (InitiatedRequest.runtimeDirector?.isRedirect(0) == true) {
                    return InitiatedRequest.runtimeDirector?.invocationDispatch(
                        0,
                        this,
                        emptyArgs
                    ) as ((OkHttpClient.Builder) -> OkHttpClient.Builder)?
                }
                return field
            }

            set(value) {
                if (InitiatedRequest.runtimeDirector?.isRedirect(1) == true) {
                    InitiatedRequest.runtimeDirector?.invocationDispatch(1, this, arrayOf(value))
                    return
                }
                field = value
            }

        /**
         * The default returns the builder untouched, so the request goes out with whatever
         * OkHttpRequestBuilder sets up from the URL alone.
         */
        var requestBuilderProvider: (OkHttpRequestBuilder) -> OkHttpRequestBuilder = { builder ->
            if (InitiatedRequest.defaultRequestBuilderProviderRuntimeDirector?.isRedirect(0) == true) {
                InitiatedRequest.defaultRequestBuilderProviderRuntimeDirector?.invocationDispatch(
                    0,
                    this,
                    arrayOf(builder)
                ) as OkHttpRequestBuilder
            } else {
                builder
            }
        }
            get() {
                if (InitiatedRequest.runtimeDirector?.isRedirect(2) == true) {
                    return InitiatedRequest.runtimeDirector?.invocationDispatch(
                        2,
                        this,
                        emptyArgs
                    ) as (OkHttpRequestBuilder) -> OkHttpRequestBuilder
                }
                return field
            }
            set(value) {
                if (InitiatedRequest.runtimeDirector?.isRedirect(3) == true) {
                    InitiatedRequest.runtimeDirector?.invocationDispatch(3, this, arrayOf(value))
                    return
                }
                field = value
            }


        /**
         * Replaces any earlier client config; only the latest lambda is kept.
         */
        open fun withClientConfig(newClientProvider: (OkHttpClient.Builder) -> OkHttpClient.Builder): InitiatedRequest {
            if (InitiatedRequest.runtimeDirector?.isRedirect(4) == true) {
                return InitiatedRequest.runtimeDirector?.invocationDispatch(
                    4,
                    this,
                    arrayOf(newClientProvider)
                ) as InitiatedRequest
            }
            this.newClientProvider = newClientProvider
            return this
        }

        /**
         * Replaces the default request config or any earlier one; only the latest lambda is kept.
         */
        open fun withRequestConfig(requestBuilderProvider: (OkHttpRequestBuilder) -> OkHttpRequestBuilder): InitiatedRequest {
            if (InitiatedRequest.runtimeDirector?.isRedirect(5) == true) {
                return InitiatedRequest.runtimeDirector?.invocationDispatch(
                    5,
                    this,
                    arrayOf(requestBuilderProvider)
                ) as InitiatedRequest
            }
            this.requestBuilderProvider = requestBuilderProvider
            return this
        }

        /**
         * Reads the response type from the callback's class. For an anonymous callback whose
         * direct superclass is plain, such as Object, the first generic interface is used instead.
         * For example, for object : ICallback<User>, this gives ICallback<User>, and
         * actualTypeArguments[0] is User.
         */
        private fun <T> genericTypeFromCallback(callback: ICallback<T>): Type {
            if (InitiatedRequest.runtimeDirector?.isRedirect(10) == true) {
                return InitiatedRequest.runtimeDirector?.invocationDispatch(
                    10,
                    this,
                    arrayOf(callback)
                ) as Type
            }
            var genericType = callback.javaClass.genericSuperclass
            if (genericType is Class<*>) {
                //skip through interface
                genericType = callback.javaClass.genericInterfaces[0]
            }
            // Throws ClassCastException if the callback's class names no type argument directly,
            // for example a raw subclass or a class whose first interface is not generic.
            val parameterizedType = genericType as ParameterizedType
            return parameterizedType.actualTypeArguments[0]
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> realNewCall(type: Type): ICall<T> {
            if (InitiatedRequest.runtimeDirector?.isRedirect(9) == true) {
                return InitiatedRequest.runtimeDirector?.invocationDispatch(
                    9,
                    this,
                    arrayOf(type)
                ) as ICall<T>
            }
            // OkHttp's newBuilder() starts from the shared client's settings, connection pool and
            // dispatcher, so a per-request client keeps the DNS, listener and timeouts unless the
            // lambda overrides them.
            val client = newClientProvider?.invoke(netClient.client.newBuilder())?.build()
                ?: netClient.client

            val requestBuilder = OkHttpRequestBuilder(url)

            var requestBuilderException: Throwable? = null

            // An Exception thrown while configuring the request does not escape here. It is kept
            // and passed to OkHttpCall together with EMPTY_REQUEST_BODY; an Error still
            // propagates.
            val requestBody = try {
                requestBuilderProvider.invoke(requestBuilder).request()
            } catch (e: Exception) {
                requestBuilderException = e
                EMPTY_REQUEST_BODY
            }
            // An exception from the provider takes precedence; requestBuilder.throwable is passed
            // only when the provider itself did not throw.
            return OkHttpCall(
                type,
                netClient,
                client,
                requestBody,
                exceptionHandlers,
                requestBuilderException ?: requestBuilder.throwable
            )
        }

        /**
         * Works out the response type from the callback, so the callback class must carry its type
         * argument, as genericTypeFromCallback requires.
         */
        open fun <T> enqueue(callback: ICallback<T>) {
            if (InitiatedRequest.runtimeDirector?.isRedirect(6) == true) {
                InitiatedRequest.runtimeDirector?.invocationDispatch(6, this, arrayOf(callback))
                return
            }
            return realNewCall<T>(genericTypeFromCallback(callback)).enqueue(callback)
        }

        /**
         * Runs the call on the calling thread and returns its Response.
         */
        open fun <T> execute(type: Class<T>): Response<T> {
            if (InitiatedRequest.runtimeDirector?.isRedirect(7) == true) {
                return InitiatedRequest.runtimeDirector?.invocationDispatch(
                    7,
                    this,
                    arrayOf(type)
                ) as Response<T>
            }
            return newCall(type).execute()
        }

        /**
         * Passes the Class itself as the Type, so converters look up a non-generic type; generic
         * types such as List<User> need enqueue with a typed callback.
         */
        open fun <T> newCall(clazz: Class<T>): ICall<T> {
            if (InitiatedRequest.runtimeDirector?.isRedirect(8) == true) {
                return InitiatedRequest.runtimeDirector?.invocationDispatch(
                    8,
                    this,
                    arrayOf(clazz)
                ) as ICall<T>
            }
            return realNewCall(clazz)
        }

        companion object {
            // Hotfix redirect hooks
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            @JvmField
            var defaultRequestBuilderProviderRuntimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Shared by every NetClient in the process.
     */
    companion object {
        // Hotfix redirect hooks
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        @JvmField
        var companionRuntimeDirector: RuntimeDirector? = null

        @JvmField
        var emptyRequestBodyRuntimeDirector: RuntimeDirector? = null

        @JvmField
        var typeConverterRuntimeDirector: RuntimeDirector? = null

        @JvmField
        var stringBodyConverterRuntimeDirector: RuntimeDirector? = null

        @JvmField
        var jsonBodyConverterRuntimeDirector: RuntimeDirector? = null

        @JvmField
        var mapBodyConverterRuntimeDirector: RuntimeDirector? = null

        /**
         * Content type for every request body built by typeConverter; all three converters label
         * their output as UTF-8 JSON.
         */
        @JvmField
        val MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        /**
         * Request used in realNewCall when the request provider throws; it is built once and
         * shared.
         */
        private val EMPTY_REQUEST_BODY: Request
            get() {
                if (companionRuntimeDirector?.isRedirect(0) == true) {
                    return companionRuntimeDirector?.invocationDispatch(
                        0,
                        this,
                        emptyArgs
                    ) as Request
                }
                return emptyRequestBodyLazy
            }
        private val emptyRequestBodyLazy by lazy {
            if (emptyRequestBodyRuntimeDirector?.isRedirect(0) == true) {
                return@lazy emptyRequestBodyRuntimeDirector?.invocationDispatch(
                    0,
                    this,
                    emptyArgs
                ) as Request
            }
            return@lazy Request.Builder().url("http://127.0.0.1").build()
        }

        /**
         * Global and append-only; handlers accumulate for the life of the process, and registering
         * the same one twice keeps both entries.
         */
        internal val exceptionHandlers: ArrayList<IExceptionHandler> = ArrayList()
            get() {
                if (companionRuntimeDirector?.isRedirect(1) == true) {
                    return companionRuntimeDirector?.invocationDispatch(
                        1,
                        this,
                        emptyArgs
                    ) as ArrayList<IExceptionHandler>
                }
                return field
            }

        /**
         * Idle keep-alive time in seconds, read by each new Builder's connection pool; changed
         * only through resetKeepAliveConnectTime.
         */
        var keepAliveDuration = 20L
            get() {
                if (companionRuntimeDirector?.isRedirect(2) == true) {
                    return companionRuntimeDirector?.invocationDispatch(
                        2,
                        this,
                        emptyArgs
                    ) as Long
                }
                return field
            }
            private set(value) {
                if (companionRuntimeDirector?.isRedirect(3) == true) {
                    companionRuntimeDirector?.invocationDispatch(3, this, arrayOf(value))
                    return
                }
                field = value
            }

        /**
         * Request-body converters keyed by exact class: String, JSONObject and the Map interface.
         * The map is created on first access and is a ConcurrentHashMap, so it can be read and
         * extended from several threads.
         */
        internal val typeConverter: ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>>
            get() {
                if (companionRuntimeDirector?.isRedirect(4) == true) {
                    return companionRuntimeDirector?.invocationDispatch(
                        4,
                        this,
                        emptyArgs
                    ) as ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>>
                }
                return typeConverterLazy
            }

        private val typeConverterLazy by lazy {
            if (typeConverterRuntimeDirector?.isRedirect(0) == true) {
                return@lazy typeConverterRuntimeDirector?.invocationDispatch(
                    0,
                    this,
                    emptyArgs
                ) as ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>>
            }
            ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>>().apply {
                put(String::class.java, object : IConverter.RequestBodyConverter<String>() {
                    override fun convert(value: String): RequestBody {
                        if (stringBodyConverterRuntimeDirector?.isRedirect(0) == true) {
                            return stringBodyConverterRuntimeDirector?.invocationDispatch(
                                0,
                                this,
                                arrayOf(value)
                            ) as RequestBody
                        }
                        // The string is sent as-is with the JSON content type, whether or not it
                        // holds JSON.
                        return value.toRequestBody(MEDIA_TYPE)
                    }
                })
                put(JSONObject::class.java, object : IConverter.RequestBodyConverter<JSONObject>() {
                    override fun convert(value: JSONObject): RequestBody {
                        if (jsonBodyConverterRuntimeDirector?.isRedirect(0) == true) {
                            return jsonBodyConverterRuntimeDirector?.invocationDispatch(
                                0,
                                this,
                                arrayOf(value)
                            ) as RequestBody
                        }
                        return value.toString().toRequestBody(MEDIA_TYPE)
                    }
                })
                put(Map::class.java, object : IConverter.RequestBodyConverter<Map<*,*>>() {
                    override fun convert(value: Map<*,*>): RequestBody {
                        if (mapBodyConverterRuntimeDirector?.isRedirect(0) == true) {
                            return mapBodyConverterRuntimeDirector?.invocationDispatch(
                                0,
                                this,
                                arrayOf(value)
                            ) as RequestBody
                        }
                        // Serialized by JSONHelper, so nested values are encoded by its rules, not
                        // by Gson.
                        return JSONHelper.toJSONString(value).toRequestBody(MEDIA_TYPE)
                    }
                })
            }
        }

        /**
         * Sets keep-alive seconds for Builders created after this call. For example,
         * resetKeepAliveConnectTime(60) followed by Builder() keeps idle connections for 60
         * seconds, while clients from earlier builders keep 20.
         */
        fun resetKeepAliveConnectTime(i: Int) {
            if (companionRuntimeDirector?.isRedirect(5) == true) {
                companionRuntimeDirector?.invocationDispatch(5, this, arrayOf(i))
                return
            }
            NetClient.keepAliveDuration = i.toLong()
        }

        /**
         * Affects every client, including ones already built, because calls receive this shared
         * list.
         */
        fun registerCommonExceptionHandler(exceptionHandler: IExceptionHandler) {
            if (companionRuntimeDirector?.isRedirect(6) == true) {
                companionRuntimeDirector?.invocationDispatch(6, this, arrayOf(exceptionHandler))
                return
            }
            exceptionHandlers.add(exceptionHandler)
        }
    }

}
