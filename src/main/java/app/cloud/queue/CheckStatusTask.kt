/*
 * Runs the status check step of a launch: it makes sure a loading dialog is showing, calls
 * checkStatus, and routes the result to either the ErrorHandler lambda or StatusCheckCallback.
 * Errors dismiss the loading dialog and fail with a LauncherError chosen by code, in the same way
 * as the wallet step but with CHECK_STATUS_REQUEST_FAILED as the default. A response with complete
 * maintenance info shows a blocking dialog that fails with GAME_MAINTAIN. Otherwise the task
 * succeeds and leaves the loading dialog open on info.loading for later steps to dismiss.
 */
package app.cloud.queue

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.cloud.api.CloudApi
import app.cloud.api.ErrorHandler
import app.common.util.bind
import app.common.util.wrapRequest
import app.dialog.LoadingDialog2
import app.dialog.MessageView
import app.network.RetrofitClient
import app.task2.LaunchTask
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.bean.StatusCheckResponse
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.main.startup.Launcher.LauncherError
import io.reactivex.functions.Consumer

class CheckStatusTask : LaunchTask() {

    override fun run(context: Context, info: LaunchInfo) {
        // Creates a dialog only when none exists, so a dialog left open by an earlier step is
        // reused instead of stacked.
        if (info.loading == null) {
            info.loading = LoadingDialog2(context, animated = true)
            info.loading?.show()
        }
        val disposable = RetrofitClient.getOrCreate(CloudApi::class.java).checkStatus().wrapRequest()
                .subscribe(StatusCheckCallback(info, context),
                        ErrorHandler(false, false) { code, msg ->
                            info.loading?.dismiss()
                            when (code) {
                                -104999 -> {
                                    // This code reports an empty message, while every other code
                                    // passes on msg.
                                    fail(LauncherError.CHECK_STATUS_REQUEST_FAILED.ordinal, "")
                                }
                                -100 -> {
                                    fail(LauncherError.ERROR_ACCOUNT_INVALID.ordinal, msg)
                                }
                                -999 -> {
                                    fail(LauncherError.ERROR_REQUEST_TIME_OUT.ordinal, msg)
                                }
                                -1000 -> {
                                    fail(LauncherError.ERROR_QUERY_LIMITED.ordinal, msg)
                                }
                                else -> {
                                    fail(LauncherError.CHECK_STATUS_REQUEST_FAILED.ordinal, msg)
                                }
                            }
                        })
        disposable.bind(context)
    }

    override fun getTaskName() = "CheckStatusTask"

    inner class StatusCheckCallback(
            private val info: LaunchInfo,
            private val context: Context
    ) : Consumer<BaseEntity<StatusCheckResponse>> {

        override fun accept(response: BaseEntity<StatusCheckResponse>) {
            // Null data skips the maintenance check entirely and goes straight to succeed.
            response.data?.let { data ->
                data.maintenance_info.let { mi ->
                    if (mi?.title.isNullOrEmpty() || mi?.content.isNullOrEmpty()) null else mi
                }?.let { maintenanceInfo ->
                    info.loading?.dismiss()
                    // The loading dialog is dismissed only on this maintenance path; the success
                    // path keeps it open.
                    MessageView(context as AppCompatActivity)
                            .apply {
                                setCancelVisible(false)
                                setTitleText(maintenanceInfo.title)
                                setMessage(maintenanceInfo.content)
                                setCancelable(false)
                                setConfirmAction {
                                    fail(LauncherError.GAME_MAINTAIN.ordinal)
                                }
                                show()
                                // Returns from accept, so succeed below is not reached; the task
                                // then fails only once the user confirms.
                                return
                            }
                }
            }
            // Also reached when the maintenance info is missing, or its title or content is empty.
            succeed(info)
        }
    }

}
