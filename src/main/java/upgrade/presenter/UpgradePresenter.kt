/*
 * Routes UI actions from the screen to UpgradeRemoteService and sends the results back through the
 * same UpgradeView. handleAction picks a private method by action type. Each method starts one
 * service call, puts its Observable on the app's schedulers and subscribes. A success goes to the
 * matching view method and a failure goes to an ErrorHandler.
 */
package upgrade.presenter

import app.cloud.api.ErrorHandler
import app.cloud.client.base.arch.StateProvider
import app.cloud.client.base.arch.UiAction
import app.common.util.applySchedulers
import app.upgrade.UpgradeCallback
import upgrade.service.UpgradeRemoteService
import upgrade.view.UpgradeView
import upgrade.view.UpgradeView.CheckAction
import upgrade.view.UpgradeView.ReportAction
import upgrade.view.UpgradeView.ResultAction
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean

class UpgradePresenter(val protocol: UpgradeView) : StateProvider {

    /**
     * Created on first use; all three calls then share this one instance.
     */
    val service: UpgradeRemoteService by lazy { UpgradeRemoteService() }

    override fun handleAction(action: UiAction) {
        // Any other UiAction matches no branch and is ignored.
        when (action) {
            is ResultAction -> {
                checkUpgradeWithCallback(action.callback)
            }
            is ReportAction -> {
                reportStrategy(action.reportStrategyVoBean)
            }
            is CheckAction -> {
                checkUpgrade()
            }
        }
    }

    private fun checkUpgrade() {
        // The safe-call chain skips the subscribe when the service returns null, and then the view
        // gets no call.
        service.fetchLatestRelease()?.applySchedulers()?.subscribe({ bean ->
            protocol.onLatestRelease(bean)
        }, ErrorHandler())
    }

    private fun checkUpgradeWithCallback(callback: UpgradeCallback?) {
        // This handler shows no toasts. On failure it hands the same callback to onCheckUpgrade,
        // so the caller still gets it.
        service.fetchLatestRelease()?.applySchedulers()?.subscribe({ bean ->
            protocol.onLatestReleaseWithCallback(bean, callback)
        }, ErrorHandler(showErrorToast = false, showLogoutToast = false, mBlock = { _, _ ->
            // the view still gets the callback when the release check fails
            protocol.onCheckUpgrade(callback)
        }))
    }

    private fun reportStrategy(report: ReportStrategyVoBean) {
        service.reportStrategy(report)?.applySchedulers()?.subscribe({ bean ->
            protocol.onReportResult(bean)
        }, ErrorHandler())
    }
}
