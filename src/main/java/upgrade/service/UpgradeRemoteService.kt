/*
 * Wraps CloudApi calls and returns their Observables unchanged. A CloudApi instance is fetched
 * from ServiceLocator on each call, and subscribing is left to the presenter.
 */
package upgrade.service

import app.cloud.api.CloudApi
import app.buildinfo.ServiceLocator
import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean
import io.reactivex.Observable

class UpgradeRemoteService {
    /**
     * The nullable type lets callers skip the request with ?.
     */
    fun fetchLatestRelease(): Observable<LatestReleaseBean>? {
        return ServiceLocator.create(CloudApi::class.java).getLatestRelease()
    }

    fun reportStrategy(reportStrategyVoBean: ReportStrategyVoBean): Observable<BaseBean<Any>>? {
        return ServiceLocator.create(CloudApi::class.java).reportStrategyData(reportStrategyVoBean)
    }
}
