/*
 * Turns network failures into app reactions. In DEBUG_MODE builds, logError prints every error and
 * records it as a tracked crash only while the network is connected. onApiExceptionCall branches
 * on the API error code: it shows a maintenance dialog, forces a logout, or shows a toast. It also
 * forwards a code and message to the caller's mBlock, which is passed to BaseErrorHandler as well.
 */
package app.cloud.api

import com.landaren.zennorio.BuildConfig
import app.common.util.AppUtil
import app.common.util.NetworkMonitor
import app.common.util.ThreadUtils
import app.logging.Logger
import app.maintenance.MaintenanceDialog
import app.net.error2.ApiException
import app.net.error2.BaseErrorHandler
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.app.CloudApplication
import com.landaren.gamecloud.torvinor.SdkLoginManager
import wolf.service.activity.TopActivityHolder
import wolf.monitor.report.WrappedCrashException

/**
 * showLogoutToast only gates the toast in the two logout branches, while showErrorToast gates the
 * toast in the fallback branch and is also handed to BaseErrorHandler.
 */
class ErrorHandler(
    private val showErrorToast: Boolean = true,
    private val showLogoutToast: Boolean = true,
    private val mBlock: (Int, String) -> Unit = { _, _ -> }
):BaseErrorHandler(showErrorToast,mBlock) {

    override fun logError(e: Throwable) {
        if (BuildConfig.DEBUG_MODE) {
            e.printStackTrace()
            if (NetworkMonitor.isConnected()){
                TopActivityHolder.track(WrappedCrashException(e))
            }
        }
    }

    override fun onApiExceptionCall(e: ApiException) {
        when(e.errorCode) {
            // 全局维护
            -104999 -> {
                mBlock(e.errorCode, e.errorMessage)
                // Posting to the main handler ensures the dialog and the top-activity lookup run
                // on the main thread, whichever thread delivered the error.
                ThreadUtils.mainHandler.post {
                    showMaintenanceDialog()
                }
            }

            -100002, -100004 -> {
                if (showLogoutToast) {
                    AppUtil.showToast(e.errorMessage, durationType = 1)
                }
                // The logout runs before mBlock, so the callback sees the session already ended.
                // This branch's toast uses durationType 1, while the -100 branch uses the default.
                SdkLoginManager.instance.logoutWithoutConfirm()
                mBlock(e.errorCode, e.errorMessage)
            }
            -100 -> {
                if (showLogoutToast) {
                    AppUtil.showToast(e.errorMessage)
                }
                SdkLoginManager.instance.logoutWithoutConfirm()
                mBlock(e.errorCode, e.errorMessage)
            }
            2001 -> {
                // Only this code reports passErrorCode instead of errorCode, and it shows no
                // toast.
                mBlock(e.passErrorCode, e.errorMessage)
            }
            else -> {
                mBlock(e.errorCode, e.errorMessage)
                if (showErrorToast) {
                    AppUtil.showToast(e.errorMessage)
                }
                Logger.instance.debug("code:${e.errorCode} msg:${e.errorMessage}")
            }
        }
    }

    private fun showMaintenanceDialog() {
        val activity = CloudApplication.getApp().topAppCompatActivity
        if (activity != null) {
            // Once the maintenance check calls back, the process exits after a 500 ms delay.
            // Without a top activity, only a toast is shown and the app keeps running.
            MaintenanceDialog.checkMaintenance(activity) {
                ThreadUtils.mainHandler.postDelayed({
                    AppUtil.finishAndExitProcess(activity)
                }, 500)
            }
            return
        }
        AppUtil.showToast(AppUtil.getString(R.string.zennorio_app_maintenance))
    }
}
