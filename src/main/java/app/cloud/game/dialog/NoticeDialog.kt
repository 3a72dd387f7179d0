package app.cloud.game.dialog

import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageView
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.commonlib.utils.SPUtils

/**
 * Asks the user to turn notifications on (the queue progress is shown as one). The home screen shows it
 * again only 14 days after the time stored under `key_last_time_close` when it was last closed.
 */
class NoticeDialog(activity: AppCompatActivity) : MessageView(activity) {
    init {
        setTitleText(activity.getString(R.string.comm_dialog_title_tip))
        setMessage(activity.getString(R.string.cloud_app_notice_enable_message))
        setConfirmText(activity.getString(R.string.cloud_app_notice_enable_confirm))
        setCancelText(activity.getString(R.string.cloud_app_notice_enable_cancel))
        setConfirmAction {
            // Opens this app's own notification settings page; the extra names the package.
            activity.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            })
        }
        setOnDismissListener {
            // Stored on every dismiss, whichever way the dialog closes, so each close restarts the
            // 14-day wait.
            SPUtils.getInstance().edit().putLong(KEY_LAST_TIME_CLOSE, System.currentTimeMillis()).apply()
        }
    }

    companion object {
        /**
         * The home screen reads this key too, so renaming it loses the stored time.
         */
        const val KEY_LAST_TIME_CLOSE = "key_last_time_close"
    }
}
