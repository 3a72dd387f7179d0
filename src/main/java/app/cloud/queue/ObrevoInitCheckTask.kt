/*
 * Runs one launch step that makes sure the WLCG game plugin is ready before launch continues. If
 * the plugin reports a version, the step succeeds at once. Otherwise the step initializes the
 * service with the configured address, app id and key. It then stays pending until the plugin
 * install callback succeeds or fails it. That callback also sets the shared
 * ObrevoManager.initialized flag that other code can read.
 */
package app.cloud.queue

import android.content.Context
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.main.startup.Launcher
import com.sytarix.gamesdk.WLCGGameService
import com.sytarix.gamesdk.constants.WLEventConstants
import com.sytarix.gamesdk.entity.WLPluginInstallResult
import com.sytarix.gamesdk.listener.WLPluginInstallListener
import app.task2.LaunchTask
import app.common.util.LogUtils2
import app.common.util.isDebugMode
import app.zennorio.report.LogReporter
import app.obrevo.ObrevoManager
import app.obrevo.AppHolder
import app.unity.PlayConfig

/**
 * Launch step that only reports success once the Obrevo plugin is usable, either already installed
 * or installed by the init below.
 */
class ObrevoInitCheckTask : LaunchTask() {

    override fun run(context: Context, info: LaunchInfo) {
        // 初始化Welink SDK
        val service =
            WLCGGameService.getInstance()
        // A version code of -1 is treated as "no usable plugin", and only that case triggers init.
        // Any other value skips straight to success.
        if (service.gamePluginSDKVersionCode == -1) {
            WLCGGameService.getInstance().init(
                AppHolder.playApp,
                PlayConfig.getApiBaseUrl(),
                PlayConfig.getAppId(),
                PlayConfig.getAppKey(),
                object : WLPluginInstallListener {
                    // run has already returned when this fires, so the launch step stays
                    // unfinished until this callback calls succeed or fail.
                    override fun installPluginResult(result: WLPluginInstallResult) {
                        // 插件安装结果回调
                        ObrevoManager.initialized = true
                        val msg = "WLPluginInstallResult : " +
                                "\nname : ${result.pluginName}" +
                                " \nresultCode : ${result.installResultCode}" +
                                " \ncurrentVersion : ${result.currentVersion}" +
                                " \ncurrentStep : ${result.currentStep}" +
                                " \nerror : ${result.errorCode}" +
                                " \nextraMsg : ${result.extraMsg}"
                        LogUtils2.log(msg)
                        // The full multi-line message is reported under one "result" key, so the
                        // error code and extra text reach the log backend even on success.
                        LogReporter.reporter.report(mutableMapOf("step" to "installObrevoPluginWhenLaunch", "result" to msg))
                        // Only result code 110 counts as success; every other code fails the
                        // launch with OBREVO_INIT_ERROR.
                        if (result.installResultCode == WLEventConstants.CODE_INSTALL_SUCCESS) {
                            succeed(info)
                        } else {
                            fail(Launcher.LauncherError.OBREVO_INIT_ERROR.ordinal, "初始化异常，请重启App后重试")
                        }
                    }
                })
            // Debug output follows the app's build mode and is switched on the same singleton
            // right after the init call.
            WLCGGameService.getInstance()
                .openDebug(isDebugMode(AppHolder.playApp))
        } else {
            succeed(info)
        }
    }

    override fun getTaskName(): String {
        return "CheckObrevoInitTask"
    }
}
