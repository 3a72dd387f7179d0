/*
 * Runs the dialog as a small state machine over Status. Download callbacks are posted to the main
 * looper, where they set status and path and call render. render maps status to the title, the
 * button label and whether the button is enabled. The button either installs the stored path or
 * goes back to DOWNLOADING and resumes the download through UpgradeManager. A failed install check
 * moves to APK_DAMAGE, whose button retries the download again.
 */
package com.landaren.zennorio.upgrade.ui

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.net.download.DownloadListener
import app.upgrade.UpgradeManager
import com.landaRen.cloudgames.yt.R

/**
 * Shows the app package download: progress while it runs, then install (which checks the
 * package first), or retry when the download failed or the package was damaged. A forced
 * upgrade (type 2) cannot be closed.
 */
class DownloadDialog(
    private val activity: AppCompatActivity,
    private var status: Status,
    private val onInstall: (String) -> Boolean,
    private val upgradeType: Int,
    private val version: String,
    private val url: String
) : Dialog(activity), DownloadListener {

    enum class Status { DOWNLOADING, FINISHED, FAILED, APK_DAMAGE }

    private val main = Handler(Looper.getMainLooper())
    private val title = TextView(activity)
    private val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
    private val action = Button(activity)
    private var path = ""

    init {
        // Only upgradeType 2 blocks closing with back; a touch outside never closes the dialog for
        // any type.
        setCancelable(upgradeType != 2)
        setCanceledOnTouchOutside(false)
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        // 16 dp converted to pixels; for example, density 2.0 gives 32 px of padding on each side.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        content.setPadding(padding, padding, padding, padding)
        content.addView(title)
        progressBar.max = 100
        content.addView(progressBar)
        content.addView(action)
        setContentView(content)
        action.setOnClickListener { onAction() }
        render()
    }

    /**
     * Every status except FINISHED, including FAILED and APK_DAMAGE, retries the download. The
     * DOWNLOADING case cannot come from the button, because render disables it then.
     */
    private fun onAction() {
        when (status) {
            // opened as FINISHED for a package already on disk, the path is the caller's own
            Status.FINISHED -> install(path)
            else -> {
                status = Status.DOWNLOADING
                render()
                UpgradeManager.getStrategyConfigValue().resume()
            }
        }
    }

    /**
     * onInstall reports whether the package passed its check. On false the dialog stays open in
     * APK_DAMAGE, and its button offers a retry.
     */
    private fun install(file: String) {
        if (onInstall(file)) {
            dismiss()
        } else {
            status = Status.APK_DAMAGE
            render()
        }
    }

    private fun render() {
        title.text = activity.getString(
            when (status) {
                Status.DOWNLOADING -> R.string.upgrade_download_running
                Status.FINISHED -> R.string.upgrade_download_finished
                Status.FAILED -> R.string.upgrade_download_failed
                Status.APK_DAMAGE -> R.string.upgrade_download_damaged
            }, version
        )
        action.setText(if (status == Status.FINISHED) R.string.upgrade_download_install else R.string.upgrade_download_retry)
        action.isEnabled = status != Status.DOWNLOADING
        // Progress is forced to full only for FINISHED; other statuses keep whatever onProgress
        // last set.
        if (status == Status.FINISHED) {
            progressBar.progress = 100
        }
    }

    /**
     * Re-renders on each show, so a status that changed before the dialog was shown is drawn.
     */
    override fun onStart() {
        super.onStart()
        render()
    }

    override fun onProgress(progress: Int) {
        main.post { progressBar.progress = progress }
    }

    /**
     * In the empty-name case errorInfo carries the path of the file already on disk. The render
     * after install draws the final status, which install may have changed to APK_DAMAGE.
     */
    override fun onFailure(fileName: String, errorInfo: String) {
        main.post {
            // An empty name means the file was already downloaded completely before.
            if (fileName.isEmpty()) {
                path = errorInfo
                status = Status.FINISHED
                install(path)
            } else {
                status = Status.FAILED
            }
            render()
        }
    }

    override fun onComplete(fileName: String, filePath: String, success: Boolean) {
        main.post {
            // render runs before install, so the finished title is set even when install then
            // marks the package damaged.
            path = filePath
            status = if (success) Status.FINISHED else Status.FAILED
            render()
            if (success) {
                install(filePath)
            }
        }
    }
}
