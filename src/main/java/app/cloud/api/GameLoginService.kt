package app.cloud.api

import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.zennorio.bean.GameLoginBean

import io.reactivex.Observable

import app.buildinfo.ServiceLocator

/**
 * Thin wrapper that builds CloudApi through ServiceLocator so callers need not know about
 * Retrofit.
 */
class GameLoginService {

    /**
     * Returns an unsubscribed Observable; the login request runs only when subscribed.
     */
    fun requestLogin(): Observable<BaseBean<GameLoginBean>> {
        return ServiceLocator.create(
            CloudApi::class.java
        ).login()
    }
}
