/*
 * Fetches the global maintenance status and, whatever the outcome, shows a popup that cannot be
 * cancelled and whose confirm button runs the caller's onConfirm. A successful response with both
 * a title and content shows that server text. A response missing either one, or a failed request,
 * falls back to showDialog's localized or built-in default text. The fetch and error consumers and
 * the confirm callbacks are small classes that carry the activity and onConfirm into the Rx
 * subscription.
 */
package app.maintenance

import androidx.appcompat.app.AppCompatActivity
import app.network.RetrofitClient
import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.commonlib.bean.AppMaintenanceInfo
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.LanguageManager
import app.common.popup.PriorityPopup
import app.common.util.applySchedulers
import app.common.util.bind
import io.reactivex.functions.Consumer

object MaintenanceDialog {
    fun checkMaintenance(activity: AppCompatActivity, onConfirm: () -> Unit) {
        val observable =
            RetrofitClient.getOrCreate(MaintenanceApi::class.java).getMaintenance()

        // Success goes to MaintenanceFetchCallback and any error goes to MaintenanceErrorCallback,
        // so a dialog appears on both paths.
        val disposable = observable.applySchedulers()
            .subscribe(
                MaintenanceFetchCallback(
                    activity,
                    onConfirm
                ), MaintenanceErrorCallback(
                    activity,
                    onConfirm
                )
            )

        disposable.bind(activity)
    }

    private fun showDialog(activity: AppCompatActivity, onConfirm: () -> Unit) {
        val dialog = PriorityPopup(activity, 40000)
        // Each text lookup falls back to the Chinese literal when LanguageManager returns null.
        dialog.setTitleText(LanguageManager.dialogDebugText.getText("title_default_maintenance")?.toString()
            ?: "应用维护中")
        dialog.setMessage(
            LanguageManager.dialogDebugText.getText("content_default_maintenance")
                ?: "具体开服时间请关注官方公告")
        // With the cancel button hidden and the popup not cancelable, confirm is the route out,
        // and it runs onConfirm.
        dialog.setCancelVisible(false)
        dialog.setCancelable(false)
        dialog.setConfirmText("退出游戏")
        dialog.setDialogTag("app_maintenance")
        dialog.setConfirmAction(ConfirmCallback(onConfirm))
        dialog.show()
    }

    class ConfirmCallback(private val onConfirm: () -> Unit) : Function0<Unit> {
        override fun invoke() {
            onConfirm()
        }
    }

    class MaintenanceFetchCallback(
        private val activity: AppCompatActivity,
        private val onConfirm: () -> Unit
    ) : Consumer<BaseEntity<AppMaintenanceBean>> {
        override fun accept(t: BaseEntity<AppMaintenanceBean>) {

            // info is kept only when both title and content are non-null and non-empty; for
            // example, title "X" with content "" yields null, which leads to the default dialog.
            val info = t.data?.info?.takeIf { !it.title.isNullOrEmpty() && !it.content.isNullOrEmpty() }

            if (info != null) {
                val dialog = PriorityPopup(activity, 40000)
                dialog.setTitleText(info.title)
                dialog.setMessage(info.content)
                dialog.setCancelVisible(false)
                dialog.setCancelable(false)
                dialog.setConfirmText("退出游戏")
                dialog.setDialogTag("app_maintenance")
                dialog.setConfirmAction(
                    RetryDialogCallback(
                        info,
                        this
                    )
                )
                dialog.show()
            } else showDialog(activity, onConfirm)
        }

        class RetryDialogCallback(
            private val info: AppMaintenanceInfo,
            private val owner: MaintenanceFetchCallback
        ) : Function0<Unit> {
            override fun invoke() {
                // Confirming the server-text dialog runs the same onConfirm that the outer
                // callback was built with.
                owner.onConfirm()
            }
        }
    }

    class MaintenanceErrorCallback(
        private val activity: AppCompatActivity,
        private val onConfirm: () -> Unit
    ) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showDialog(activity, onConfirm)
        }
    }
}
