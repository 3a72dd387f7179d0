/*
 * Rewrites a request's scheme, host and port based on an urlname header, keeping the path and
 * query of the original URL. The header's first value is parsed into an ApiType.Type, and each of
 * the five handled types maps to a host URL from ApiUtils. The header is removed before the
 * rewritten request proceeds. Requests without the header pass through unchanged, and when slot 0
 * is redirected the RuntimeDirector handles the whole call.
 */
package app.net.interceptor

import com.landaren.zennorio.commonlib.net.ApiType
import com.landaren.zennorio.commonlib.utils.ApiUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 根据请求头 urlname 切换api域名
 */
class HostSwitchInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, chain) as Response
        }
        val request = chain.request()
        val oldUri = request.url
        val builder = request.newBuilder()
        // Only the first value is used, and removeHeader drops every urlname value so none of them
        // reaches the server.
        val namelist = request.headers("urlname")
        if (namelist.size > 0) {
            builder.removeHeader("urlname")
            val host: HttpUrl.Builder = oldUri.newBuilder()
            var hostUrl: HttpUrl? = null
            when (ApiType.instance.parseType(namelist[0])) {
                ApiType.Type.API_LOGIN -> {
                    hostUrl = ApiUtils.instance.getHostUrl(ApiUtils.HOST_TYPE.API_LOGIN).toHttpUrlOrNull()
                }
                ApiType.Type.API_BBS_TAKUMI -> {
                    hostUrl = ApiUtils.instance.getHostUrl(ApiUtils.HOST_TYPE.API_BBS_TAKUMI).toHttpUrlOrNull()
                }
                ApiType.Type.API_CLOUD -> {
                    hostUrl = ApiUtils.instance.getHostUrl(ApiUtils.HOST_TYPE.API_CLOUD).toHttpUrlOrNull()
                }
                ApiType.Type.API_CDN -> {
                    hostUrl = ApiUtils.instance.getHostUrl(ApiUtils.HOST_TYPE.API_CDN).toHttpUrlOrNull()
                }
                ApiType.Type.API_ANNOUNCEMENT -> {
                    hostUrl = ApiUtils.instance.getHostUrl(ApiUtils.HOST_TYPE.API_ANNOUNCEMENT).toHttpUrlOrNull()
                }
            }
            // Precondition: the header value must map to one of the five handled types and the
            // configured host must parse as an HttpUrl; otherwise hostUrl stays null and the !!
            // throws. Only scheme, host and port are copied, so any path in the configured host
            // URL is not added to the request.
            val newUri = host.scheme(hostUrl!!.scheme).host(hostUrl.host).port(hostUrl.port).build()
            builder.url(newUri)
            return chain.proceed(builder.build())
        }
        return chain.proceed(request)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
