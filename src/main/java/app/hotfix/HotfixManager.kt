/*
 * Wraps the hotfix SDK behind one shared instance: init() configures HotfixFacade with a
 * PatchManager and PatchReporter, installPatch() asks the facade to install through
 * PatchInstallListener, and updatePatch() runs a separate download flow whose PatchCallback hands
 * patches to the WLCGGameService plugin updater. Each method first reads the m__m RuntimeDirector
 * of its own class; when that director is set and isRedirect(index) is true, the call goes to
 * invocationDispatch with the same index and arguments and the body below is skipped. The
 * initialized flag links the flows, since installPatch() does nothing until init() has finished.
 */
package app.hotfix

import android.content.Context
import app.base.ui.AppConstants
import app.zennorio.report.LogReporter
import app.common.util.AppUtil
import app.common.util.DeviceUtils2 as DeviceUtils
import com.landaRen.support.utils.LogUtils
import app.plugin.apk.FileDigest as Md5Helper
import app.obrevo.ObrevoManager
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.manager.SelronexStep
import com.landaren.hotfix.runtime.event.SelronexEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.entity.PatchResult
import com.sytarix.gamesdk.WLCGGameService
import com.sytarix.gamesdk.entity.WLPatchPluginUpdate
import com.sytarix.gamesdk.entity.WLPluginUpdate
import com.sytarix.gamesdk.entity.WLPluginUpdateResult
import com.sytarix.gamesdk.listener.WLPluginUpdateListener
import selronex.SelronexConfig
import selronex.HotfixFacade
import app.patch.PatchManager
import selronex.report.ReportListener
import app.runtime.EmptyArray
import app.common.util2.ChannelUtil as ChannelHelper
import app.common.util2.GameVersion
import app.common.util2.ChannelUtil
import java.io.File

/**
 * <p>
 * 热修复SDK封装类
 * </p>
 */
class HotfixManager {

    /**
     * Becomes true only on the last line of init(), after HotfixFacade.init returns, so a throwing
     * init leaves it false; setInitialized can also change it directly.
     */
    private var initialized = false

    fun isInitialized(): Boolean {
        // Index 0 belongs to this getter; the outer class uses indices 0 to 4 across its five
        // methods, and each nested class counts its own indices from 0.
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY) as Boolean
        }
        return initialized
    }

    fun setInitialized(initialized: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, initialized)
            return
        }
        this.initialized = initialized
    }

    fun init(context: Context) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, context)
            return
        }
        // Falls back to the fixed channel literal when there is no hotfix config, no extras, or no
        // "selronex_channel" entry.
        val channel = ChannelUtil.getHotfixConfig(context)?.extras?.get("selronex_channel")
            ?: "mihoyo"

        LogReporter.getReporter().report(
            mutableMapOf<String, Any>(),
            SelronexStep.INIT,
            "env is release,appid is $SELRONEX_APP_ID,channel is ${channel} , isInit is ${initialized}"
        )

        // This path always passes the "release" environment, whatever the envType, together with
        // the device id and the app version name.
        val selronexConfig = SelronexConfig.Builder(context)
            .setPatchManager(
                PatchManager(
                    context,
                    "release",
                    SELRONEX_APP_ID,
                    channel,
                    DeviceUtils.getDeviceId(context),
                    AppUtil.getVersionName(context)
                )
            )
            .setReportListener(PatchReporter)
            .build()

        HotfixFacade.instance().init(selronexConfig)
        // Only after this assignment will installPatch() forward to the facade.
        initialized = true
    }

    /**
     * Fetches a patch and hands it to the Obrevo plugin updater through PatchCallback.
     */
    fun updatePatch(context: Context) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, context)
            return
        }
        // 开关开启时不走此补丁流程
        if (Box.getBoolean("switch_obrevo_hotfix_platform",true)) {
            return
        }

        // Obrevo 未启用时不拉取补丁
        if (!ObrevoManager.isEnabled()) {
            return
        }
        // Same fallback as in init(): no config, no extras or no "selronex_channel" key all give
        // the fixed channel literal.
        val channel = ChannelUtil.getHotfixConfig(context)?.extras?.get("selronex_channel")
            ?:"mihoyo"
        // For example, envType 0 picks the dev app id and the "dev" environment; 1 or any other
        // value picks the release pair.
        val appId = if (AppConstants.constants.envType == 0) SELRONEX_PATCH_APP_ID_DEV else SELRONEX_PATCH_APP_ID_RELEASE

        // This is the app.hotfix2 PatchManager, not the one used in init(), and it also receives
        // the channel from ChannelHelper and the game version.
        val patchManager = app.hotfix2.PatchManager(
                    context,
                        if (AppConstants.constants.envType == 0) "dev" else "release",
                            appId,
                    // pts包固定使用 pts 渠道
                    if (BuildConfig.default_pts) "pts" else channel,
                    ChannelHelper.getChannel(context),
                GameVersion.getGameVersion()
        )
        // A new PatchCallback is made per call; the manager calls apply() with a fetched file or
        // cancel() to remove the patch.
        patchManager.startPatch(PatchCallback())
    }

    /**
     * Bridges the patch downloader to the Obrevo plugin service. apply() installs a fetched patch,
     * and cancel() removes it.
     */
    class PatchCallback : app.hotfix2.PatchCallback {

        /**
         * Builds a plugin update request from the downloaded file and passes the caller's result
         * callback on through PluginUpdateCallback, so the downloader learns the outcome only when
         * the game service answers.
         */
        override fun apply(patch: File, patchInfo: PatchResult, callback: (Int) -> Any?) {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, patch, patchInfo, callback)
                return
            }
            LogUtils.log("fetch patch ${patchInfo}")

            LogReporter.getReporter().reportMap(mutableMapOf("step" to "fetchPatch", "info" to "${patchInfo}"))

            // 应用Welink补丁
            val updatePlugin =
                WLPatchPluginUpdate().apply {
                    pluginName = "com.sytarix.hotfix.sdk"
                    updateType = 0
                    patchPath = patch.absolutePath
                    // The digest is computed from the file on disk at this moment, so the file
                    // must be complete before apply() is called.
                    patchMD5 = Md5Helper.md5OfFile(patch)
                    // The channel here is always the fixed literal, not the channel chosen in
                    // updatePatch().
                    channelId = "mihoyo"
                    // patchVersion is widened to Long for versionCode.
                    versionCode = patchInfo.patchVersion.toLong()
                }

            WLCGGameService.getInstance().updatePlugin(
                updatePlugin,
                PluginUpdateCallback(callback)
            )
        }

        /**
         * Sends a request with updateType 2 and no path or digest for the same plugin name; its
         * result is only logged, never given back to the downloader.
         */
        override fun cancel() {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY)
                return
            }
            LogUtils.log("should uninstall the patch")

            LogReporter.getReporter().reportMap(mutableMapOf("step" to "callUninstallObrevoPatch"))

            // 卸载Welink补丁
            WLCGGameService.getInstance().updatePlugin(
                WLPluginUpdate().apply {
                    pluginName = "com.sytarix.hotfix.sdk"
                    updateType = 2
                },
                PluginUninstallCallback
            )
        }

        /**
         * Turns the plugin service's result code into the integer the downloader expects.
         */
        class PluginUpdateCallback(private val callback: (Int) -> Any?) : WLPluginUpdateListener {

            override fun onUpdateResult(result: WLPluginUpdateResult) {
                val runtimeDirector: RuntimeDirector? = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, result)
                    return
                }
                LogUtils.log("WlPluginUpdate ${result.updateResultCode}")

                LogReporter.getReporter().reportMap(
                        mutableMapOf("step" to "updateObrevoPlugin", "result" to "${result.updateResultCode}")
                )

                // Codes 210 and 260 give callback 0; any other code, for example 200, gives 20.
                when (result.updateResultCode) {
                    210, 260 -> {
                        callback.invoke(0)
                    }
                    else -> {
                        callback.invoke(20)
                    }
                }
            }

            companion object {
                @JvmField
                var m__m: RuntimeDirector? = null
            }
        }

        /**
         * A single shared object, so every cancel() uses the same listener, which only logs and
         * reports the code.
         */
        object PluginUninstallCallback : WLPluginUpdateListener {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onUpdateResult(result: WLPluginUpdateResult) {
                val runtimeDirector: RuntimeDirector? = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, result)
                    return
                }
                LogUtils.log("WlPluginUninstall ${result.updateResultCode}")

                LogReporter.getReporter()
                    .reportMap(mutableMapOf("step" to "uninstallObrevoPatch", "result" to "${result.updateResultCode}"))
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

    }

    /**
     * Forwards Selronex SDK events to the log and to the REPORTER step of the reporter.
     */
    object PatchReporter : ReportListener {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Each SDK event becomes one log line and one REPORTER step carrying the event and detail
         * as text.
         */
        override fun onReport(event: SelronexEvent, detail: String) {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, event, detail)
                return
            }
            LogUtils.log("selronex reporter :${event} , ${detail}")
            LogReporter.getReporter().report(mutableMapOf<String, Any>(),
                SelronexStep.REPORTER, "event is ${event},detail is ${detail}")
        }
    }

    object PatchInstallListener : HotfixFacade.InstallListener {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The result integer is logged and reported unchanged as a string.
         */
        override fun onInstallResult(i: Int) {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, i)
                return
            }
            LogUtils.log("补丁安装结果：${i}")
            LogReporter.getReporter().report(mutableMapOf<String, Any>(),
                SelronexStep.INSTALL_PATCH_RESULT, "${i}")
        }
    }

    fun installPatch() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArray.EMPTY)
            return
        }
        // Reads the field directly rather than isInitialized(), so a redirect of that getter has
        // no effect here.
        if(initialized) HotfixFacade.instance().delegateInstallPatch(PatchInstallListener)
    }

    /**
     * Holds the one HotfixManager made when this object is first used.
     */
    object InstanceHolder {
        @JvmField
        var m__m: RuntimeDirector? = null

        @JvmField
        val manager: HotfixManager = HotfixManager()

        fun getManager(): HotfixManager {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY) as HotfixManager
            }
            return manager
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        // Selronex 热修复平台的应用 ID，需填写实际值
        private const val SELRONEX_APP_ID = 0
        private const val SELRONEX_PATCH_APP_ID_DEV = 0
        private const val SELRONEX_PATCH_APP_ID_RELEASE = 0

        /**
         * Captured once when the companion is initialized, so a redirect of getManager() set later
         * does not change this value.
         */
        @JvmStatic
        val instance: HotfixManager = InstanceHolder.getManager()
    }

}
