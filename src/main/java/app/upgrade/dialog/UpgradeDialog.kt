/*
 * Shows an upgrade prompt with title, notes and package size, and starts the upgrade from its OK
 * button. OK either reuses a cached APK or starts a download, and both paths end in
 * verifyAndInstallApk once a DownloadDialog reports a file. The strategy id is saved to
 * preferences and tracked events are sent on each choice. Showing and dismissing go through
 * PopupManager, which calls back into showPopup and hidePopup to open or close the real window.
 */
package app.upgrade.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.logging.Logger
import app.common.popup.Popup
import app.common.popup.PopupManager
import app.common.util.AppUtil
import app.common.util.PreferenceWriter
import app.tracking.trackActionWithBody
import app.upgrade.UpgradeCallback
import app.upgrade.UpgradeManager
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackInstallFinish
import com.landaren.zennorio.track.TrackUpdateShow
import com.landaren.zennorio.upgrade.ui.DownloadDialog
import java.io.File

internal class UpgradeDialog(
    private val activity: Activity,
    private val dialogContent: String,
    private val dialogTitle: String,
    private val packageUrl: String,
    private val fileSize: Int,
    private val upgradeType: Int,
    private val updateCode: Int,
    private val strategyId: Int,
    private val packageVersion: String,
    private val md5: String,
    private val callback: UpgradeCallback?
) : Dialog(activity), Popup {

    /**
     * The prompt cannot be closed by back press or outside touch, so it closes only through its
     * buttons.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Closing is handed to PopupManager instead of closing the window directly; hidePopup does the
     * real close.
     */
    override fun dismiss() {
        PopupManager.dismiss(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upgrade)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<TextView>(R.id.mUpgradeTitle).text = dialogTitle
        findViewById<TextView>(R.id.mUpgradeContent).text = dialogContent
        // Integer division truncates, so 1,500,000 bytes shows "1M" and anything under 1 MiB shows
        // "0M".
        findViewById<TextView>(R.id.mUpgradeSizeTip).text =
            AppUtil.getApplication().resources.getString(R.string.upgrade_dialog_tips1) + "${fileSize.div(1024).div(1024)}M"

        findViewById<TextView>(R.id.mUpgradeContent).movementMethod = ScrollingMovementMethod.getInstance()

        // Type 2 hides the cancel button and adds a bottom margin to OK, leaving OK as the only
        // choice.
        if (upgradeType == 2) {
            val dialogOK = findViewById<TextView>(R.id.mUpgradeDialogOK)
            val params = dialogOK.layoutParams as LinearLayout.LayoutParams
            params.bottomMargin = AppUtil.dpToPx(20)
            AppUtil.makeGone(findViewById<TextView>(R.id.mUpgradeDialogCancel))
        }

        AppUtil.setOnClick(findViewById<TextView>(R.id.mUpgradeDialogCancel), {
            trackActionWithBody(
                ActionType.UPDATE_SHOW,
                TrackUpdateShow(op = 2, updateType = upgradeType, sourceType = updateCode, targetVersion = packageVersion)
            )
            dismiss()
            callback?.onCancelled()
        })
        AppUtil.setOnClick(findViewById<TextView>(R.id.mUpgradeDialogOK), {
            Logger.instance.debug("download mPackageUrl:$packageUrl")
            trackActionWithBody(
                ActionType.UPDATE_SHOW,
                TrackUpdateShow(op = 1, updateType = upgradeType, sourceType = updateCode, targetVersion = packageVersion)
            )

            // A blank URL cannot be downloaded, so the prompt closes and the callback gets
            // onFailed instead of an agreement.
            if (packageUrl.isBlank()) {
                dismiss()
                callback?.onFailed()
                return@setOnClick
            }

            PreferenceWriter.putInt(
                SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE),
                "app_update_strategy_id",
                strategyId
            )

            val fileName = getApkFileName(packageUrl)

            Logger.instance.debug("download fileName:$fileName")

            val localSavePath = "${AppUtil.getCacheDirPath()}/soda_download/$fileName"

            val file = File(localSavePath)
            // A leftover file still ending in .tmp does not match this name, so it is downloaded
            // again.
            if (file.exists()) {
                DownloadDialog(
                    activity as AppCompatActivity,
                    DownloadDialog.Status.FINISHED,
                    { verifyAndInstallApk(file.absolutePath) },
                    upgradeType,
                    packageVersion,
                    packageUrl
                ).show()

                dismiss()
                UpgradeManager.setAgreed(true)
            } else {
                startDownload(fileName)
                // The callback receives true only when upgradeType is 2.
                callback?.onAgreeResult(upgradeType == 2)
                dismiss()
            }
        })
    }

    /**
     * Skips the MD5 check when no hash is given or mock data is on. On a mismatch it tracks result
     * 2, deletes the file and returns false without installing. Otherwise it tracks result 1,
     * installs, then reports the download step for this strategy.
     */
    private fun verifyAndInstallApk(path: String): Boolean {
        if (md5.isNotBlank() && !UpgradeManager.isUseMockData() && !UpgradeManager.checkFileMd5(path, md5)) {
            trackActionWithBody(
                ActionType.INSTALL_FINISH,
                TrackInstallFinish(packageUrl, md5, packageVersion, 2)
            )
            AppUtil.deleteRecursively(File(path))
            Logger.instance.debug("download 更新包校验失败，请重新下载")
            return false
        }

        trackActionWithBody(
            ActionType.INSTALL_FINISH,
            TrackInstallFinish(packageUrl, md5, packageVersion, 1)
        )
        UpgradeManager.installApk(activity, path)
        UpgradeManager.reportStrategyData(activity, UpgradeManager.downloadStepName, strategyId)
        return true
    }

    private fun startDownload(fileName: String) {
        val dialog = DownloadDialog(
            activity as AppCompatActivity,
            DownloadDialog.Status.DOWNLOADING,
            { path ->
                val newPath = path.stripTempSuffix()
                Logger.instance.debug("download rename oldpath:$path newPath:$newPath")
                AppUtil.renameFile(path, newPath)
                verifyAndInstallApk(newPath)
            },
            upgradeType,
            packageVersion,
            packageUrl
        )
        // The dialog is passed to the download as its listener before it is shown, so progress
        // reaches it from the start.
        UpgradeManager.getStrategyConfigValue().download(packageUrl, "$fileName.tmp", true, dialog)
        dialog.show()
        UpgradeManager.setAgreed(true)
    }

    override fun show() {
        PopupManager.show(this)
    }

    override fun hidePopup() {
        super.dismiss()
    }

    override fun showPopup() {
        // When PopupManager already treats this prompt as current, the window opens directly.
        // Otherwise show() hands it back to the manager.
        if (PopupManager.isCurrent(this)) {
            super.show()
        } else {
            show()
        }
    }

    /**
     * Fixed rank used by PopupManager to order this prompt against other popups.
     */
    override val priority: Int
        get() = 40000

    override fun getTag(): String {
        return super.getTag()
    }

    override fun shouldSkip(): Boolean {
        return super.shouldSkip()
    }

    private fun getApkFileName(url: String): String {
        if (url.isBlank()) return ""
        val parts = url.split("/")
        if (parts.size <= 1) return ""
        return "${parts[parts.lastIndex].split(".apk")[0]}.apk"
    }

    private fun String.stripTempSuffix(): String {
        if (isBlank()) return this

        if (endsWith(".tmp")) {
            // The ".tmp" suffix is four characters. A string that is exactly ".tmp" is returned
            // unchanged.
            val tmpLength = 4
            if (length > tmpLength) {
                return substring(0, length - tmpLength)
            }
        }

        return this
    }
}
