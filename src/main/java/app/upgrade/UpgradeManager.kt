/*
 * Runs the in-app upgrade flow as a singleton that also acts as the UpgradeView for a lazily
 * created UpgradePresenter. Callers start with checkUpgrade or checkUpgradeNow. Each first reports
 * an activation step once per new app version name, then hands an action to the presenter, whose
 * results come back through the UpgradeView overrides. When release data reaches
 * onLatestReleaseWithCallback, it decides whether to show UpgradeDialog, counts showings per
 * strategy id and reports a release step. A registered network callback resumes or stops the
 * shared Downloader as connectivity changes, and checkFileMd5 validates a downloaded package.
 */
package app.upgrade

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.widget.Toast
import app.common.util.AppUtil
import app.common.util.EventBus
import app.plugin.apk.FileDigest as Md5Helper
import app.common.util.PreferenceWriter
import app.config.BuildEnv
import app.download2.Downloader
import app.logging.Logger
import app.sdk.mock.NoopSdk
import app.upgrade.dialog.UpgradeDialog
import com.didiglobal.booster.instrument.ShadowToast
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean
import com.landaren.zennorio.upgrade.manager.UpgradeHelper
import upgrade.presenter.UpgradePresenter
import upgrade.view.UpgradeView
import java.io.File

@SuppressLint("StaticFieldLeak")
object UpgradeManager : UpgradeView {
    // 标识 是否是强制更新
    private var forceUpgrade = false
    /**
     * When true, a "no update" result shows a short "already latest" toast; it is set by each
     * checkUpgrade call.
     */
    private var showLatestToast = false
    /**
     * Set by checkAgreeUpdate; nothing in this object reads it back.
     */
    private var pendingBlock: (() -> Unit)? = null

    // 是否使用自定义假数据,仅调试使用,正式包需要关闭
    private val useMockData = BuildEnv.isDebug() && false
    private lateinit var context: Context

    /**
     * 是否已同意更新
     */
    private var agreed = false
    /**
     * Passed unchanged to UpgradeDialog. It keeps the type from the latest checkUpgrade call, and
     * checkUpgradeNow reuses it.
     */
    private var dialogType = 1

    /**
     * Set by installApk, or directly through setApkFilePath, so the last install path can be read
     * later.
     */
    private var apkFilePath = ""

    /**
     * Prefix of the per-strategy showing counter; strategy id 42 gives the key
     * "upgrade_dialog_count_key42" in the default preferences.
     */
    private var dialogCountKey = "upgrade_dialog_count_key"
        get() = field
        set(value) {
            field = value
        }

    var showTimeKey = "upgrade_dialog_show_time_key"
        get() = field
        set(value) {
            field = value
        }

    private var activationStepName = "StrategyStepActivation"
        get() = field
        set(value) {
            field = value
        }

    private var releaseStepName = "StrategyStepRelease"
        get() = field
        set(value) {
            field = value
        }

    /**
     * The Downloader that isStrategyReady queries and that NetworkCallbackImpl resumes or stops;
     * callers reach it through getStrategyConfigValue.
     */
    private var strategyConfig = Downloader()
        get() = field
        set(value) {
            field = value
        }

    var downloadStepName = "StrategyStepDownload"
        get() = field
        set(value) {
            field = value
        }
    var hasUpdateKey = "upgrade_dialog_has_update_key"
        get() = field
        set(value) {
            field = value
        }
    /**
     * Created on first use with this object as its view, so every presenter result is delivered
     * back to the overrides here.
     */
    private val managerLazy = lazy {
        UpgradePresenter(this)
    }
    private val upgradeEventDispatcher: UpgradePresenter
        get() = managerLazy.value

    /**
     * Non-null only while a callback is registered; it also serves as the guard against
     * registering twice.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var connectivityManager: ConnectivityManager? = null

    fun isStrategyReady(): Boolean {
        return strategyConfig.isRunning()
    }

    fun isUseMockData(): Boolean {
        return useMockData
    }
    fun isAgreed(): Boolean {
        return agreed
    }
    fun setAgreed(agreed: Boolean) {
        this.agreed = agreed
    }

    /**
     * 注册网络变化监听器
     */
    fun registerNetworkListener() {
        // Repeated calls are no-ops until unregisterNetworkListener clears the callback.
        if (networkCallback == null) {
            networkCallback = NetworkCallbackImpl()
            // A default request with no added filters, so the callback follows the system's
            // default network conditions.
            var builder = NetworkRequest.Builder().build()
            connectivityManager = AppUtil.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            connectivityManager?.registerNetworkCallback(
                builder,
                networkCallback!!
            )
        }
    }

    /**
     * 注销网络监听器
     */
    fun unregisterNetworkListener() {
        // Clearing the field afterwards lets a later registerNetworkListener register a new
        // callback.
        networkCallback?.let { connectivityManager?.unregisterNetworkCallback(it) }
        networkCallback = null
    }

    /**
     * Overwrites the fields of the bean it is given and returns that same object, so callers keep
     * one shared reference.
     */
    private fun fillMockUpgradeData(latestReleaseBean: LatestReleaseBean): LatestReleaseBean {
        latestReleaseBean.data.dialogTitle = "更新啦"
        latestReleaseBean.data.dialogContent = "新版本真好用啊\n有多好用呢\n我也不知道\n下载试试看吧"
        latestReleaseBean.data.packageUrl =
            "https://downloads.example/app_1.7.1.apk"
        latestReleaseBean.data.packageSize = 21
        latestReleaseBean.data.hasUpdate = true
        latestReleaseBean.data.updateType = 1
        latestReleaseBean.data.dialogPeriodType = 1
        latestReleaseBean.data.dialogNum = 3
        latestReleaseBean.data.dialogPeriod = 3
        latestReleaseBean.data.packageVersion = "1.7.1"
        latestReleaseBean.data.packageMd5 = "d9e21e356d9e28079e8fda731120d302"

        return latestReleaseBean
    }

    /**
     * 检查升级
     */
    fun checkUpgrade(
        context: Context,
        callback: UpgradeCallback? = null,
        isForcedUpgrade: Boolean = false,
        isShowLatestToast: Boolean = false,
        type: Int = 1
    ) {
        Logger.instance.debug("checkUpgrade")
        // Kept in a field because the dialog is built later, in onLatestReleaseWithCallback, not
        // in this call.
        dialogType = type
        val lastVersionName = SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
            .getString("app_update_report_version_data_key", "")
        // The stored name defaults to empty, so the very first run also reports. Storing the
        // current name afterwards limits the activation report to once per version name.
        if (lastVersionName != AppUtil.getAppVersionName()) {
            // 汇报激活数据
            reportStrategyData(AppUtil.getApplication(), activationStepName)
            PreferenceWriter.put(
                SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE),
                "app_update_report_version_data_key",
                AppUtil.getAppVersionName()
            )
        }
        // Both flags are assigned before the action is dispatched because
        // onLatestReleaseWithCallback reads them when the result arrives.
        this.context = context
        forceUpgrade = isForcedUpgrade
        showLatestToast = isShowLatestToast
        upgradeEventDispatcher.handleAction(UpgradeView.ResultAction(callback))
    }

    fun getStrategyConfigValue(): Downloader {
        return strategyConfig
    }

    /**
     * Unlike checkUpgrade, this call leaves context, forceUpgrade, showLatestToast and dialogType
     * as the last checkUpgrade set them.
     */
    fun checkUpgradeNow() {
        Logger.instance.debug("checkUpgrade")

        //检测新版本需要根据APK版本号判断是否是新版本第一次启动，如果是新版本第一次启动，上报存储的strategyid即可。
        val lastVersionName = SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
            .getString("app_update_report_version_data_key", "")
        if (lastVersionName != AppUtil.getAppVersionName()) {
            // 汇报激活数据
            reportStrategyData(AppUtil.getApplication(), activationStepName)
            PreferenceWriter.put(
                SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE),
                "app_update_report_version_data_key",
                AppUtil.getAppVersionName()
            )
        }
        upgradeEventDispatcher.handleAction(UpgradeView.CheckAction())
    }

    /**
     * Reports onFailed to the caller; nothing else is done on this path.
     */
    override fun onCheckUpgrade(callback: UpgradeCallback?) {
        callback?.onFailed()
    }

    /**
     * 保存回调,再次check
     */
    fun checkAgreeUpdate(block: () -> Unit) {
        Logger.instance.debug("checkAgreeUpdate")
        // The block is stored before the retry is dispatched so it is in place before any result
        // comes back.
        pendingBlock = block
        upgradeEventDispatcher.handleAction(UpgradeView.RetryAction())
    }

    /**
     * 汇报策略数据
     */
    fun reportStrategyData(context: Context, step: String, strategyId: Int = 0) {
        Logger.instance.debug("reportStrategyData step :$step strategyId:$strategyId")
        val reportStrategyVoBean = ReportStrategyVoBean().apply {
            this.step = step
            // A strategyId of 0 means "use the stored app_update_strategy_id", which itself
            // defaults to 0 when absent.
            if (strategyId == 0) {
                this.strategy_id = SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
                    .getInt("app_update_strategy_id", 0)
            } else {
                this.strategy_id = strategyId
            }
            // Timestamp in whole seconds; for example, 1700000000999 ms becomes 1700000000.
            time = System.currentTimeMillis() / 1000
        }
        upgradeEventDispatcher.handleAction(UpgradeView.ReportAction(reportStrategyVoBean))
    }

    override fun onLatestReleaseWithCallback(latestReleaseBean: LatestReleaseBean, callback: UpgradeCallback?) {
        Logger.instance.debug("setLatestRelease $latestReleaseBean")
        // fillMockUpgradeData returns the same object it mutates, so later reads of
        // latestReleaseBean and latestReleaseValue see identical data.
        var latestReleaseValue = if (useMockData) {
            fillMockUpgradeData(latestReleaseBean)
        } else {
            latestReleaseBean
        }
        // The hasUpdate flag is saved before any early return, so the stored value follows the
        // latest result even when no dialog shows.
        PreferenceWriter.put(
            SPUtils.instance.getPreferences(),
            hasUpdateKey,
            latestReleaseValue.data.hasUpdate
        )
        if (!latestReleaseValue.data.hasUpdate) {
            Logger.instance.debug("hasUpdate is false")
            if (showLatestToast) {
                ShadowToast.show(
                    Toast.makeText(
                        AppUtil.getApplication(),
                        AppUtil.getString(R.string.upgrade_dialog_isnew),
                        Toast.LENGTH_SHORT
                    )
                )
            }
            callback?.onNoUpdate()
            return
        }

        // Forced upgrades skip both showing limits here, and further down they also skip the
        // counter.
        if (!forceUpgrade) {
            UpgradeHelper.getFirstShowTime(latestReleaseBean.data.strategyId)
            // Period type 0 caps lifetime showings per strategy; with dialogNum 3 and a stored
            // count of 3, the check 3 >= 3 returns onNoUpdate.
            if (latestReleaseBean.data.dialogPeriodType == 0 && latestReleaseBean.data.dialogNum > 0) {
                // 校验是否超过总次数
                if (SPUtils.instance.getPreferences().getInt(dialogCountKey+latestReleaseBean.data.strategyId.toString(), 0) >= latestReleaseBean.data.dialogNum) {
                    Logger.instance.debug("超过弹窗总次数")
                    callback?.onNoUpdate()
                    return
                }
            }

            if (latestReleaseBean.data.dialogPeriodType == 1 && latestReleaseBean.data.dialogNum > 0) {
                // Period type 1 caps showings within the period UpgradeHelper counts over; a
                // dialogNum of 0 or less disables either cap.
                val resultCount = UpgradeHelper.countRecentShows(latestReleaseBean.data.dialogPeriod, latestReleaseBean.data.strategyId)
                // 周期内超过弹窗总次数
                if (resultCount >= latestReleaseBean.data.dialogNum) {
                    Logger.instance.debug("周期内超过弹窗总次数")
                    callback?.onNoUpdate()
                    return
                }
            }
        }

        // 显示弹窗
        val topActivity = CloudApplication.app.topAppCompatActivity ?: run {
            callback?.onFailed()
            return
        }
        UpgradeDialog(
            topActivity,
            latestReleaseValue.data.dialogContent,
            latestReleaseValue.data.dialogTitle,
            latestReleaseValue.data.packageUrl,
            latestReleaseValue.data.packageSize,
            latestReleaseValue.data.updateType,
            dialogType,
            latestReleaseValue.data.strategyId,
            latestReleaseValue.data.packageVersion,
            latestReleaseValue.data.packageMd5,
            callback
        ).show()
        // Fired right after show() returns. Agree, cancel and failure results are left to the
        // callback handed to the dialog.
        callback?.onDialogShown()

        // 记录弹窗次数
        if (!forceUpgrade) {
            // Incremented only after the dialog is shown, so the lifetime check above compares
            // against showings that really happened. UpgradeHelper separately records each showing
            // for the period check.
            val currentCount = SPUtils.instance.getPreferences().getInt("${dialogCountKey}${latestReleaseBean.data.strategyId}", 0)
            PreferenceWriter.put(
                SPUtils.instance.getPreferences(),
                "${dialogCountKey}${latestReleaseBean.data.strategyId}",
                (currentCount + 1)
            )
            UpgradeHelper.recordShow(latestReleaseBean.data.strategyId)
        }

        // 汇报显示弹框数据
        reportStrategyData(
            AppUtil.getApplication(),
            releaseStepName,
            latestReleaseValue.data.strategyId
        )
    }

    /**
     * Posts an event only when an update exists; a "no update" result posts nothing.
     */
    override fun onLatestRelease(latestReleaseBean: LatestReleaseBean) {
        Logger.instance.debug("setRedDot $latestReleaseBean")
        if (latestReleaseBean.data.hasUpdate) {
            EventBus.post(NoopSdk())
        }
    }

    /**
     * 安装
     */
    fun installApk(activity: Activity, filePath: String) {
        Logger.instance.debug("download installApk filePath : $filePath")
        // The path is stored first so getApkFilePath returns it even while the installer activity
        // is running.
        setApkFilePath(filePath)
        AppUtil.installApk(activity, filePath)
    }

    fun setApkFilePath(filePath: String) {
        apkFilePath = filePath
    }

    fun getApkFilePath(): String {
        return apkFilePath
    }

    override fun onReportResult(baseBean: BaseBean<Any>) {
        //汇报结果
    }



    /**
     * [filePath] 文件路径
     * [md5] 文件md5
     * [return] 文件md5是否跟传入的md5一致
     */
    fun checkFileMd5(filePath: String, md5: String): Boolean {
        // Returns false for a missing file or a blank expected value before hashing.
        val file = File(filePath)
        if (!file.exists()) {
            Logger.instance.debug("download checkFileMd5 file not exist")
            return false
        }
        if (md5.isBlank()) {
            Logger.instance.debug("download checkFileMd5 md5 blank")
            return false
        }
        val fileMd5 = Md5Helper.md5OfFile(file)
        Logger.instance.debug("download checkFileMd5 fileMd5:$fileMd5 md5:$md5")
        // Plain string equality, so case counts: an expected value in upper-case hex fails against
        // a lower-case digest.
        return fileMd5 == md5
    }

    /**
     * The three overrides run on the system's connectivity callbacks and use only the object's
     * strategyConfig, so they behave the same for any instance.
     */
    class NetworkCallbackImpl: ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Logger.instance.debug("download NetworkCallbackImpl onAvailable")
            strategyConfig.resume()
        }
        override fun onLost(network: Network) {
            super.onLost(network)
            Logger.instance.debug("download NetworkCallbackImpl onLost")
            // Losing a network stops the Downloader; onAvailable or an internet-capable capability
            // change resumes it.
            strategyConfig.stop()
        }
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)

            // 检查是否可以连接到Internet
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                // 检查网络类型
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Logger.instance.debug("download NetworkCallbackImpl wifi网络已连接")
                } else {
                    Logger.instance.debug("download NetworkCallbackImpl 移动网络已连接")
                }
                // Resume is called for both Wi-Fi and other transports; the branch only affects
                // the log text.
                strategyConfig.resume()
            }
        }
    }
}
