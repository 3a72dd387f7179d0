/*
 * Implements WolfService, registered through @ServiceImpl, and hands the network interceptor
 * request to TopActivityHolder.
 */
package wolf.service

import app.base.module.api.annotation.ServiceImpl
import com.landaren.zennorio.interfaces.wolf.WolfService
import okhttp3.Interceptor
import wolf.service.activity.TopActivityHolder

@ServiceImpl(WolfService::class)
class WolfServiceImpl : WolfService {
    override fun getNetInterceptor(): Interceptor {
        return TopActivityHolder.getNetInterceptor()
    }
}
