/*
 * Shows a splash screen, asks for the user agreement through SdkLoginManager and, once it is
 * accepted, records the accepted version, initializes logging and SDKs, then opens the main
 * screen. onCreate hands this activity to the SdkLoginManager singleton and registers it as a
 * lifecycle observer before the agreement is requested. Declining the agreement, or being a
 * duplicate launcher instance, just finishes the activity.
 */
package com.landaren.zennorio.ui

import android.content.Intent
import android.os.Bundle
import com.torvinor.framework.TorviNor
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.TrackHelper
import com.landaren.gamecloud.torvinor.SdkLoginManager
import app.obrevo.ObrevoManager
import app.base.NotchAwareActivity
import app.common.util2.ChannelUtil
import app.common.util2.GameVersion
import app.common.util2.ChannelUtil as ChannelHelper
import app.zennorio.report.LogReporter
import app.common.util.LogUtils2
import app.common.util.PreferenceWriter
import app.common.util.getMainHandler
import app.common.util.isDebugMode
import app.log.Logger
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * App启动，检测协议及初始化，然后跳转首页
 */
internal class SplashActivity : NotchAwareActivity() {

    private fun initAndEnterMain() {
        // The agreement callback can arrive after the activity has started finishing; returning
        // here avoids initializing SDKs and launching the main screen from it.
        if (isFinishing) {
            return
        }
        LogReporter.get().initialize(this)
        Logger.init(this)

        ObrevoManager.instance.initSdk()

        // This debug-only skip flag is reset right away, so it affects a single launch.
        if (this.isDebugMode() && SPUtils.getPreferences().getBoolean("key_skip_tracking_io_init", false)) {
            LogUtils2.log("Has skipped trackingIO init.")
            PreferenceWriter.put(SPUtils.getPreferences(), "key_skip_tracking_io_init", false)
        } else {
            val chId = if (this.isDebugMode() && SPUtils.getPreferences().getBoolean("key_tracking_io_use_qa_key", false)) "" else ""

            f.p.a.c.a.a(
                application,
                chId,
                ChannelUtil.getChannel(this)
            )
            f.p.a.c.a.c(this.isDebugMode())
        }

        val startUpCost = System.currentTimeMillis() - CloudApplication.app.mTimeOfAttachBase
        LogUtils2.log("startUpCost : $startUpCost")
        // The delay keeps the splash visible about 2 s after attachBaseContext, with a minimum of
        // 500 ms: a startUpCost of 800 gives 1200 ms, while 1800 gives 200, which is raised to
        // 500.
        getMainHandler().postDelayed({
            MiHoYoCloudMainActivity.launch(this)
            overridePendingTransition(0, 0)
            finish()
        }, (2000 - startUpCost).coerceAtLeast(500L))
    }

    /**
     * 弹出协议窗口
     */
    private fun showUserAgreement() {
        SdkLoginManager.instance.callUserAgreement { code, _ ->
            if (code == SdkLoginManager.UA_PASS) { // 已经签署协议
                TorviNor.invoke("all_game_init", "")
                // Stores the current GameVersion as the agreed version.
                PreferenceWriter.put(
                    SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON),
                    "comm_app_first_run_dia_agree_new",
                    GameVersion.current()
                )
                ChannelUtil.setEnabled(false)

                TrackHelper.updateDeviceId(this)
                initAndEnterMain()
            } else { // 取消协议
                // After the agreement is declined, the activity closes after 300 ms.
                getMainHandler().postDelayed({
                    finish()
                }, 300)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher start while the task already exists makes this instance non-root; finishing
        // stops the splash flow from running twice.
        if (!isTaskRoot && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            finish()
            return
        }

        lifecycle.addObserver(SdkLoginManager.instance.also { it.activity = this })

        setContentView(R.layout.activity_splash)
        // Posting waits until the root layout has been attached before the dialog is shown.
        mSplashRootLayout.post {
            showUserAgreement()
        }
    }
}
