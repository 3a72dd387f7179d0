/*
 * Builds and holds one shared HTTP client whose responses are always decoded with Gson as a
 * BaseResponse wrapping the requested type. The companion builds that client lazily from a
 * NetClient.Builder, adds every globally registered OkHttp interceptor, and can swap it for a
 * fresh one. Requests start from requestWithUrlId, which looks the URL up in ConfigCenter, or from
 * requestUrl. Both return a ComboInitiatedRequest, which only allows async calls with a
 * ComboResponseCallback or sync calls through executeCall. The common x-rpc headers are rebuilt on
 * each read of httpHeader, so later lifecycle id or device values show up in later reads.
 */
package com.landaren.combo.common

import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.Converters
import com.landaren.combo.net.ICallback
import com.landaren.combo.net.IConverter
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.Response
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import java.lang.reflect.Type
import java.net.URLEncoder

/**
 * The constructor is private, so instances come only from the companion's newInstance.
 */
internal class ComboNetClient private constructor(private val netClient: NetClient) {
    companion object {
        /**
         * Built on the first default() or defaultInstance() call, and replaced by
         * newInstanceDueToKeepAlive.
         */
        @Volatile
        private lateinit var defaultClient: ComboNetClient

        /**
         * Each client built by newInstance gets these interceptors, in the order they were
         * registered.
         */
        @Suppress("ObjectPropertyName")
        private val globalInterceptors = ArrayList<Interceptor>()

        internal const val HEADER_APP_ID = "x-rpc-app_id"
        internal const val HEADER_LANG = "X-Rpc-Language"
        internal const val HEADER_RISKY = "x-rpc-risky"
        internal const val HEADER_PACKAGE_NAME = "x-rpc-package_name"

        /**
         * Sent as x-rpc-lifecycle_id on each httpHeader read; setLifecycleId overwrites it.
         */
        private var lifecycleId: String = ""

        /**
         * The setter is private, so only switchUiAutoTest changes the flag that fullCommonHeader
         * reads.
         */
        var enableUiAutoTest = false
            private set(value: Boolean) {
                field = value
            }

        fun setLifecycleId(id: String) {
            lifecycleId = id
        }

        fun addGlobalInterceptor(interceptor: Interceptor) {
            globalInterceptors.add(interceptor)
        }

        fun default(): ComboNetClient {
            if (!::defaultClient.isInitialized) {
                defaultClient = newInstance()
            }
            return defaultClient
        }

        fun defaultInstance(): ComboNetClient {
            if (!::defaultClient.isInitialized) {
                defaultClient = newInstance()
            }
            return defaultClient
        }

        /**
         * Extra OkHttp settings from the optional lambda are applied after the global
         * interceptors; the calls shown here never pass one.
         */
        private fun newInstance(okhttpClientBuilderProvider: (OkHttpClient.Builder.() -> OkHttpClient.Builder)? = null): ComboNetClient {
            val builder = NetClient.Builder()
            builder.configClient { val httpClientBuilder = this
                globalInterceptors.forEach { httpClientBuilder.addInterceptor(it) }
                okhttpClientBuilderProvider?.invoke(httpClientBuilder)
                httpClientBuilder
            }
            builder.addResponseConverterFactory(object : IConverter.Factory {
                val gson = Gson()

                // 响应统一按 BaseResponse<type> 解析
                override fun responseBodyConverter(type: Type): IConverter<ResponseBody, *> {
                    // Asking for type User builds an adapter for BaseResponse<User>, so callers
                    // name only the inner data type.
                    val adapter = gson.getAdapter(TypeToken.getParameterized(BaseResponse::class.java, type))
                    return Converters.GsonResponseConverter(adapter, gson)
                }
            })
            return ComboNetClient(builder.build())
        }

        /**
         * 重新生成默认client（及其[OkHttpClient]）
         * */
        fun newInstanceDueToKeepAlive() {
            // Replaces the shared client unconditionally; code still holding the old
            // ComboNetClient keeps using it.
            defaultClient = newInstance()
        }

        /**
         * The auto-test header is removed when the flag is off, so a reused builder cannot carry a
         * stale value.
         */
        fun fullCommonHeader(okHttpRequestBuilder: OkHttpRequestBuilder): OkHttpRequestBuilder {
            httpHeader.forEach {
                okHttpRequestBuilder.header(it.key, it.value)
            }
            if (enableUiAutoTest) {
                okHttpRequestBuilder.header("x-rpc-auto_test", "true")
            } else {
                okHttpRequestBuilder.removeHeader("x-rpc-auto_test")
            }
            return okHttpRequestBuilder
        }

        fun switchUiAutoTest(enable: Boolean) {
            enableUiAutoTest = enable
        }

        val httpHeader: Map<String, String>
            get() {
                val headerMap = HashMap<String, String>()
                // Device strings are URL-encoded because OkHttp rejects non-ASCII and control
                // characters in header values.
                headerMap["x-rpc-sys_version"] = URLEncoder.encode(DeviceUtils.getDeviceVersion())
                headerMap["x-rpc-device_id"] = SDKInfo.deviceId()
                headerMap["x-rpc-device_model"] = URLEncoder.encode(DeviceUtils.getDeviceModel())
                headerMap["x-rpc-client_type"] = SDKInfo.clientType.toString()
                headerMap["x-rpc-language"] = SDKInfo.callerInfo.language
                headerMap["x-rpc-channel_version"] = SDKInfo.channelVersion
                headerMap["x-rpc-mdk_version"] = SDKInfo.comboVersion
                headerMap["x-rpc-game_biz"] = ConfigCenter.currentConfig().gameBiz
                headerMap["x-rpc-channel_id"] = SDKInfo.channelId.toString()
                // A null proxy or a null fingerprint becomes an empty string, so the map never
                // holds null.
                headerMap["x-rpc-device_fp"] = DeviceFPProxy.getInstance()?.getDeviceFp().orEmpty()
                headerMap["x-rpc-lifecycle_id"] = lifecycleId
                return headerMap
            }
    }

    fun requestWithUrlId(urlId: String): ComboInitiatedRequest {
        val url = ConfigCenter.currentConfig().url(urlId).removeSuffix("?")
        return ComboInitiatedRequest(netClient.url(url))
    }

    fun requestUrl(url: String): ComboInitiatedRequest {
        return ComboInitiatedRequest(netClient.url(url))
    }

    /**
     * Copies netClient and url from the wrapped request, so it targets the same client and
     * address.
     */
    class ComboInitiatedRequest(request: NetClient.InitiatedRequest) :
        NetClient.InitiatedRequest(request.netClient, request.url) {

        override fun <T> enqueue(callback: ICallback<T>) {
            // Callbacks of other types are rejected, so responses always reach the BaseResponse
            // unwrapping in ComboResponseCallback.
            if (callback !is ComboResponseCallback<*>) {
                throw RuntimeException("please use ${ComboResponseCallback::class.java} for ${ComboNetClient::class.java}")
            } else {
                super.enqueue(callback)
            }
        }

        override fun <T> execute(type: Class<T>): Response<T> {
            throw RuntimeException("not allowed in class ComboNetClient")
        }

        /**
         * Returns null when the body is absent or is not a BaseResponse.
         */
        fun <T : Any> executeCall(type: Class<T>): BaseResponse<T>? {
            return (super.execute(type).body as? BaseResponse<T>)
        }

        /**
         * Overridden only to narrow the return type, so chained calls keep ComboInitiatedRequest.
         */
        override fun withClientConfig(newClientProvider: (OkHttpClient.Builder) -> OkHttpClient.Builder): ComboInitiatedRequest {
            super.withClientConfig(newClientProvider)
            return this
        }

        override fun withRequestConfig(requestBuilderProvider: (OkHttpRequestBuilder) -> OkHttpRequestBuilder): ComboInitiatedRequest {
            super.withRequestConfig(requestBuilderProvider)
            return this
        }

        /** The same calls for callers that name the builder type (`withClientConfig<OkHttpClient.Builder> { ... }`). */
        @JvmName("withClientConfigOf")
        @Suppress("UNCHECKED_CAST")
        fun <T : OkHttpClient.Builder> withClientConfig(newClientProvider: (T) -> T): ComboInitiatedRequest =
            withClientConfig(newClientProvider as (OkHttpClient.Builder) -> OkHttpClient.Builder)

        /**
         * Without JvmName, both overloads erase to the same JVM signature and clash.
         */
        @JvmName("withRequestConfigOf")
        @Suppress("UNCHECKED_CAST")
        fun <T : OkHttpRequestBuilder> withRequestConfig(requestBuilderProvider: (T) -> T): ComboInitiatedRequest =
            withRequestConfig(requestBuilderProvider as (OkHttpRequestBuilder) -> OkHttpRequestBuilder)
    }
}
