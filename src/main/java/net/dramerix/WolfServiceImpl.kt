/*
 * Registers a WolfService whose network interceptor forwards every request unchanged and returns
 * the response exactly as received.
 */
package net.dramerix

import app.base.module.api.annotation.ServiceImpl
import com.landaren.zennorio.interfaces.wolf.WolfService
import okhttp3.Interceptor
import okhttp3.Response

@ServiceImpl(WolfService::class)
class WolfServiceImpl : WolfService {
    override fun getNetInterceptor(): Interceptor {
        return PassThroughInterceptor
    }

    private object PassThroughInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            // Nothing is added or altered here: the request goes down the chain as it came in.
            return chain.proceed(chain.request())
        }
    }
}
