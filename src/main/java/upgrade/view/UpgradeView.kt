/*
 * Contract between UpgradePresenter and its screen. It holds four callbacks that the presenter
 * invokes with results, and the UiAction types that the screen passes to handleAction.
 */
package upgrade.view

import app.cloud.client.base.arch.UiAction
import app.upgrade.UpgradeCallback
import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean

interface UpgradeView {

    fun onLatestRelease(bean: LatestReleaseBean)

    fun onLatestReleaseWithCallback(bean: LatestReleaseBean, callback: UpgradeCallback?)

    /**
     * Called by the presenter only when a release check made with a callback fails.
     */
    fun onCheckUpgrade(callback: UpgradeCallback?)

    fun onReportResult(bean: BaseBean<Any>)

    /**
     * No branch in the presenter's handleAction matches this action.
     */
    class RetryAction() : UiAction

    class CheckAction() : UiAction

    class ReportAction(val reportStrategyVoBean: ReportStrategyVoBean) : UiAction

    class ResultAction(val callback: UpgradeCallback?) : UiAction

}
