/*
 * Hosts the cloud game home screen and connects the activity lifecycle to the login, pay, hotfix
 * and combo SDK layers. onCreate sets the SDK environment, language, game version and app key,
 * then adds the home page view; onResume makes this instance the activity the SDKs work with and
 * applies patches. A weak reference in the companion lets static helpers refresh, restart or reach
 * the live instance. Notification intents reach onNewIntent, which either opens the play screen
 * with request code 1 or reports that the queue data is stale, and onActivityResult handles that
 * request's result.
 */
package com.landaren.zennorio.main

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import app.unity.PlayConfig
import app.base.NotchAwareActivity
import app.zennorio.env.EnvConfig
import app.log.Logger
import app.zennorio.report.LoginSession
import app.common.popup.PopupManager
import app.common.util.AppUtil
import app.common.util.StatusBarUtil
import app.common.util.getMainHandler
import app.dialog.MessageView
import app.cloud.api.GameLoginService
import app.hotfix.HotfixManager
import app.common.util2.GameVersion
import app.buildinfo.ServiceLocator
import wolf.service.activity.TopActivityHolder

import com.torvinor.framework.TorviNor
import com.torvinor.framework.base.SDKConfig
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.cloudgames.yt.R
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.main.page.MainGameHomePage
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.torvinor.ComboForUnity
import com.landaren.gamecloud.playcenter.main.MainActivity

import java.lang.ref.WeakReference

import kotlin.system.exitProcess

class MiHoYoCloudMainActivity : NotchAwareActivity() {

  /**
   * Built on first access through getHelper, not when the activity is created.
   */
  private val helperLazy: GameLoginService by lazy {
    GameLoginService()
  }

  /**
   * Null until onCreate runs initHomePage, so the callers below use safe calls.
   */
  private var homePage: MainGameHomePage? = null

  private fun initHomePage() {
    homePage = MainGameHomePage(this)
    // setContentView must run first, or the container lookup returns null and the !! throws.
    findViewById<FrameLayout>(R.id.mHomeAcContent)!!.addView(homePage)
  }


  override fun initStatusBar() {
    // Nothing extra to set up for this screen.
  }

  private fun getHelper(): GameLoginService {
    return helperLazy
  }

  private var lastBackPressTime = 0L


  /**
   * Request code 1 is the play screen started from onNewIntent; popups disabled around it are
   * turned back on here.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 1) {
      PopupManager.switchEnabled(true)
      // Result 10 opens the pay flow only when the charge-function check returns false.
      if (resultCode == 10){
        Logger.debug("MainActivity finish with payFull request")
        if (!CloudConfig.isFunctionEnabled(context = this,"cg.key_function_charge")){
          ServiceLocator.getService(PayService::class.java)?.startPay(this, payType = PayService.TAB_PLAY_LAST, source = TrackPlayerRecharge.Source.TimeOutTickDialogButton)
        }

      }
    }
  }

  // the SDK asks for permissions on this screen (SDKConfig.activity): its answers go back to the SDK
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    ComboForUnity.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  private object ExitRunnable : Runnable {
    override fun run() {
      exitProcess(0)
    }
  }

  /**
   * Exits only on a second press within 2000 ms of the first. The first press compares against 0,
   * so it always shows the toast. With a press at t=0 and another at t=1500, the second one exits;
   * with the second at t=2500 it shows the toast again and restarts the window.
   */
  override fun onBackPressed() {
    if (System.currentTimeMillis() - lastBackPressTime < 2000) {
      finishAndRemoveTask()
      // Kills the process 300 ms later, after the task removal has been posted.
      getMainHandler().postDelayed(ExitRunnable, 300)
    } else {
      AppUtil.showToast("再按一次退出程序")
      lastBackPressTime = System.currentTimeMillis()
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_cloud_main)
    TransferBridgeFactory.loadITransferBridge().init(this)
    TorviNor.invoke(
      "all_set_env",
      EnvConfig.getEnvCode().toString()
    )
    TorviNor.invoke(
      "all_set_language",
      "zh-cn"
    )

    ComboForUnity.invoke("info_set_game_version", GameVersion.getVersion(), 0)
    LoginSession.instance.setAppKey(SDKInfo.getEnvInfo().appKey)
    // Published before initHomePage so that companion helpers can reach this instance.
    activityRef = WeakReference(this)
    initHomePage()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // Reacts only to intents built by launchFromNotification, and only when a region has been
    // stored.
    if (intent?.getBooleanExtra(CLICK_ENQUEUE_NOTIFICATION, false) == true) {
      if (!TextUtils.isEmpty(PlayConfig.region)) {
        // Treats queue data older than 60000 ms as stale: with the last sync 90 s ago, 90000 >
        // 60000, so it shows the dialog and clears region and time.
        if (System.currentTimeMillis() - PlayConfig.lastSyncTime > 60000) {
          MessageView(this).apply {
            setTitleText(AppUtil.getString(R.string.comm_dialog_title_tip))
            setMessage(AppUtil.getString(R.string.zennorio_too_long_time))
            setConfirmText(AppUtil.getString(R.string.ok))
            setCancelVisible(false)
          }.show()
          PlayConfig.region = ""
          PlayConfig.lastSyncTime = 0
        } else {
          // Request code 1 is matched in onActivityResult.
          startActivityForResult(
            Intent(this, MainActivity::class.java).apply {
              putExtra("mihoyo_app_wl_dispatch", PlayConfig.region)
            },
            1
          )
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Set again on every resume, so the SDKs always hold the foreground instance.
    SDKConfig.instance.activity = this
    MDKConfig.getInstance().setActivity(this)
    StatusBarUtil.setTranslucent(this)

    StatusBarUtil.setStatusBarLightIcon(window, false)
    homePage?.onResume()
    HotfixManager.instance.installPatch()
    HotfixManager.instance.updatePatch(this)

  }

  override fun onStart() {
    super.onStart()

    // block_wolf turns off the overlay for the whole build.
    if (BuildConfig.block_wolf) return

    if (BuildConfig.DEBUG_MODE || TopActivityHolder.isEnabled(this)) {
      findViewById<FrameLayout>(R.id.mHomeAcContent)?.apply {
        // Posted so the overlay is shown after the container has been laid out.
        post {
          TopActivityHolder.show(true, this@MiHoYoCloudMainActivity)
        }
      }
    }
  }

  private fun refreshHomePage() {
    homePage?.refresh(LoginSession.isLoggedIn)
  }


  companion object {
    const val RESTART_MAIN_KEY = "restart_main_key"
    /**
     * A weak reference, so this static field does not keep a finished activity in memory.
     */
    private var activityRef: WeakReference<MiHoYoCloudMainActivity>? = null

    fun getActivityRef() = activityRef

    fun setActivityRef(ref: WeakReference<MiHoYoCloudMainActivity>?) {
      activityRef = ref
    }

    fun refreshCurrentActivity() {
      getActivityRef()?.get()?.refreshHomePage()
    }

    /**
     * Does nothing if no instance is registered or it has been collected. Otherwise it clears
     * popups first, then finishes the current instance and starts a new one that carries
     * RESTART_MAIN_KEY.
     */
    fun restartActivity() {
      PopupManager.clearAll()
      getActivityRef()?.get()?.let {
        val intent = Intent(it, MiHoYoCloudMainActivity::class.java).apply {
          this.putExtra(RESTART_MAIN_KEY, true)
        }
        it.finish()
        it.startActivity(intent)
      }
    }

    fun launch(context: Context, restart: Boolean = false) {
      val intent = Intent(context, MiHoYoCloudMainActivity::class.java)
      // A context that is not an AppCompatActivity needs NEW_TASK to start an activity, and
      // CLEAR_TASK drops the task's existing screens.
      if (context !is AppCompatActivity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      if (restart) {
        intent.putExtra(RESTART_MAIN_KEY, true)
      }
      context.startActivity(intent)
    }

    fun launchFromNotification(context: Context) {
      val intent = Intent(context, MiHoYoCloudMainActivity::class.java)
      // onNewIntent checks this flag before it acts on the queue region.
      intent.putExtra(CLICK_ENQUEUE_NOTIFICATION, true)
      context.startActivity(intent)
    }

    private const val CLICK_ENQUEUE_NOTIFICATION = "click_enqueue_notification"


  }
}
