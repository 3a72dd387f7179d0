/*
 * Lets a single request override its connect, read and write timeouts through a header_timeout
 * header holding milliseconds, and removes that header before the request goes on. Redirected
 * calls are handed to the RuntimeDirector instead.
 */
package app.net.interceptor

import app.common.util.AppUtil
import app.logging.Logger
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 根据请求头 header_timeout 修改请求超时时间（毫秒）
 */
class TimeoutInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, chain) as Response
        }
        val request = chain.request()
        val timeout = AppUtil.parseIntOrDefault(request.header(HEADER_TIMEOUT))
        // Zero or negative values skip the override and forward the request unchanged, with the
        // header still on it.
        if (timeout <= 0) {
            return chain.proceed(request)
        } else {
            Logger.instance.debug("Modify timeout for " + request.url + " to " + timeout)
        }


        // The new timeouts apply only to this chain, so a header of 5000 gives 5000 ms for
        // connect, read and write alike on this call only.
        return chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
            .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
            .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
            .proceed(request.newBuilder().removeHeader(HEADER_TIMEOUT).build())
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        const val HEADER_TIMEOUT = "header_timeout"
    }
}
