/*
 * Runs one streamed game session. onCreate checks the launch data and the login state, then starts
 * the game through WLSdkHolder. It also wires WalletViewModel LiveData to the loading dialog, the
 * network indicators, the game input dialog and a single top notice banner. Every banner request
 * goes through showTopNotice, which shows it at once or, while the banner is busy, queues it in
 * pendingNotices. dismissTopNotice hides the banner and shows the next queued entry, so notices
 * appear one at a time in arrival order. Exit paths set exitType before finish(), which closes
 * activities above this one and passes exitType and gameExitCode to quitGame.
 */
package com.landaren.gamecloud.playcenter.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.common.util.bind
import app.zennorio.report.DefaultReportConfig as LogOutEvent
import app.zennorio.report.LoginSession
import app.zennorio.report.DamoclesBootstrap
import app.common.util2.JsonUtils
import app.common.util.KeyboardHelper
import app.common.util.LogUtils2
import app.common.util.NetworkMonitor
import app.common.util.EventBus
import app.common.util.appendMultiSpan
import app.common.util.applySchedulers
import app.common.util.dpToPx
import app.common.util.formatDuration
import app.common.util.getGson
import app.common.util.getMainHandler
import app.common.util.getResString
import app.common.util.isDebugMode
import app.common.util.makeGone
import app.common.util.makeVisible
import app.common.util.put
import app.common.util.setOnClick
import app.ui.widget2.DrawableSpan
import app.ui.widget2.FixedWidthSpan
import app.dialog.ConfirmDialog2
import app.dialog.LoadingDialog
import app.dialog.MessageView
import app.tracking.trackActionWithBody
import app.common.util.showToast as toast
import app.cloud.play.center.R
import app.unity.ComboUnityActivity
import app.unity.PlayConfig
import sdk.floatball.FloatBallWindow
import app.obrevo.ObrevoManager
import app.base.WalletViewModel
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.http.entity.WalletStatus
import com.landaren.zennorio.commonlib.http.entity.insufficientcoin
import com.landaren.zennorio.commonlib.http.entity.isNormal
import com.landaren.zennorio.commonlib.http.entity.isPlayCard
import com.landaren.zennorio.commonlib.http.entity.isShowIKnow
import com.landaren.zennorio.commonlib.utils.LanguageManager
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackHelper
import com.landaren.zennorio.track.TrackInGameBanner
import com.landaren.zennorio.track.TrackNetworkNoticeEnd
import com.landaren.zennorio.track.TrackNetworkNoticeStart
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.entity.LaunchGameTips
import com.landaren.gamecloud.playcenter.third.WLSdkHolder
import com.landaren.gamecloud.playcenter.view.DebugNetStateView
import com.landaren.gamecloud.playcenter.view.GameInputView
import com.landaren.gamecloud.playcenter.view.ListenDispatchEventFrameLayout
import com.landaren.gamecloud.playcenter.view.NetStateView
import com.landaren.gamecloud.playcenter.view.TopNoticeView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Implements the (Boolean, Boolean) -> Unit function type so the activity itself can be passed to
 * NetworkMonitor.addListener in onCreate and removed in onDestroy; invoke is that callback.
 */
class MainActivity : ComboUnityActivity(), (Boolean, Boolean) -> Unit {

    private var exitCountdownDisposable: Disposable? = null //流量提醒弹窗倒计时
    /**
     * Ticks the inactivity countdown started by showRemainingTime; dismissTopNotice disposes it
     * together with noticeTimerDisposable before hiding the banner.
     */
    private var remainingTimeDisposable: Disposable? = null
    /**
     * Timer of the ordinary notice on screen: either the per-second button countdown or a single
     * delayed dismissal. It is replaced each time showTopNotice displays a notice.
     */
    private var noticeTimerDisposable: Disposable? = null

    private var isRemainingTimeShown = false  //当前是否正在显示剩余时长
    /**
     * FIFO queue of notices waiting for the single banner view; showTopNotice appends and
     * dismissTopNotice takes from the front. Entries with queueKey > 0 are unique by key; all
     * others may repeat.
     */
    private val pendingNotices = mutableListOf<NoticeParams>()

    /**
     * Seconds left on a queued inactivity countdown, -1 while none is queued. Only one value is
     * kept, so every queued RemainingTimeNotice reads the latest pair with remainingTimeStartMs.
     */
    private var remainingTimeSec = -1L
    private var remainingTimeStartMs = -1L  //剩余时长进入暂存区的时间，用于重新计算剩余时长

    lateinit var wlSdkHolder: WLSdkHolder
    private lateinit var inputMethodManager: InputMethodManager
    private var gameInputView: GameInputView? = null
    private var inputDialog: AppCompatDialog? = null
    /**
     * True from a pairData true event until the next pairData false, even while the countdown is
     * only waiting in pendingNotices; further true events are ignored while it is set.
     */
    private var isBannerShowing: Boolean = false  /**遮罩是否出现 */
    lateinit var viewModel: WalletViewModel
    /**
     * Values passed to quitGame by finish(). exitType stays 1 unless a path changes it: 5 for a
     * declined or timed-out mobile-data prompt, 6 on logout, 7 on loadingData, or whatever
     * setExitReason writes.
     */
    var gameExitCode = 0
    var exitType = 1
    /**
     * Once the mobile-data dialog is confirmed this stays true for the activity's lifetime, so
     * later switches to mobile data raise no new dialog.
     */
    var isMobileNetworkAccepted = false  //流量提醒，是否已同意使用流量
    var mobileNetworkDialog: MessageView? = null  //流量提醒弹窗
    /**
     * Built on first use; onCreate shows it at once and loadingStateData toggles it afterwards.
     */
    private val loadingDialog by lazy {
        LoadingDialog(
            this,
            getString(R.string.play_center_game_loading_notice),
            bgRootLayout = R.drawable.bg_comm_black_bg_round9,
            titleColorResId = R.color.white,
            windowAnimationRes = R.style.FadeAnimationDialog
        ).apply { setCancelable(true) }
    }
    /**
     * Last recorded wallet status code; null means no update has been recorded yet, so the next
     * update only seeds it.
     */
    private var walletStatusCode: Int? = null

    /**
     * Acts only when a Wi-Fi connection is reported, cancelling the mobile-data countdown and its
     * dialog; the reconnect notice comes from onNetworkChanged instead.
     */
    override fun invoke(connected: Boolean, wifi: Boolean) {
        if (connected && wifi) {
            dismissExitCountdown()
        }
    }

    //重置输入文本
    private fun resetInputView() {
        // Dismisses before clearing: the input listener forwards text only while the dialog is
        // showing, so a change made after the dismiss is not sent to the game.
        inputDialog?.dismiss()
        gameInputView?.setText("")
    }

    private fun dismissTopNotice() {
        // Both timers are disposed before the thread check, so a call from a background thread
        // stops them at once and the posted retry finds them already disposed.
        remainingTimeDisposable?.let { if (!it.isDisposed) it.dispose() }
        noticeTimerDisposable?.let { if (!it.isDisposed) it.dispose() }
        // View changes need the main thread; a call from another thread re-posts itself to the
        // main handler and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainHandler().post {  dismissTopNotice() }
            return
        }

        val isShowing = findViewById<TopNoticeView>(R.id.mNetChangeWifiView)
            .visibility == View.VISIBLE
        if (isShowing) {
            findViewById<TopNoticeView>(R.id.mNetChangeWifiView)
                .visibility = View.GONE
            // Removing the listener keeps a later click on the hidden view from running the
            // previous notice's dismiss and action.
            findViewById<TopNoticeView>(R.id.mNetChangeWifiView).findViewById<TextView>(R.id.mWifiStatusConfirm).setOnClickListener(null)
        }

        // Each dismissal shows at most one queued entry; the rest wait for the next
        // dismissTopNotice, keeping notices one at a time in arrival order.
        if (pendingNotices.isNotEmpty()) {
            pendingNotices.removeFirstOrNull()?.let { moveNotice ->
                if (moveNotice is RemainingTimeNotice) {
                    // Subtracts the time spent in the queue, e.g. 60 s stored 25 s ago gives 35 s.
                    // If the wait exceeded the stored seconds the result is negative and
                    // showRemainingTime returns without showing anything.
                    val remaining = remainingTimeSec - TimeUnit.MILLISECONDS.toSeconds(
                        System.currentTimeMillis() - remainingTimeStartMs
                    )
                    showRemainingTime(remaining)
                    // Reset after use so the pair no longer describes a queued countdown.
                    remainingTimeSec = -1L
                    remainingTimeStartMs = -1L
                } else {
                    // An ordinary entry is replayed with the parameters it was queued with, so its
                    // onShown runs only now, when it becomes visible.
                    showTopNotice(
                        title = moveNotice.title,
                        buttonText = moveNotice.buttonText,
                        action = moveNotice.action,
                        dismissTime = moveNotice.dismissTime,
                        autoDismiss = moveNotice.autoDismiss,
                        showClose = moveNotice.showClose,
                        onShown = moveNotice.onShown,
                        subtitle = moveNotice.subtitle,
                        subtitleColor = moveNotice.subtitleColor,
                        iconTitle = moveNotice.iconTitle,
                        queueKey = moveNotice.queueKey,
                        type = moveNotice.type,
                    )
                }
            }
        }
    }

    private fun setupKeyboardListener() {
        // Hiding the soft keyboard also closes and clears the game input dialog; showing it needs
        // no action.
        KeyboardHelper.observe(this, object : KeyboardHelper.Listener {
            override fun keyBoardHide(height: Int) {
                resetInputView()
            }

            override fun keyBoardShow(height: Int) {
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        DamoclesBootstrap.start()

        // Registers invoke as the network callback; onDestroy removes it.
        NetworkMonitor.addListener(this)
        viewModel = ViewModelProviders.of(this).get(WalletViewModel::class.java)
        viewModel.activity = this
        // The NetStateView's view model becomes the wallet view model's callback; its states
        // LiveData later drives the network icon below.
        viewModel.callback = findViewById<NetStateView>(R.id.ns_net_state_change).getViewModel()
        // Assigned before the early returns below because the overridden finish() calls
        // wlSdkHolder.quitGame; finishing with it uninitialised would throw
        // UninitializedPropertyAccessException.
        wlSdkHolder = WLSdkHolder(viewModel)
        // As a lifecycle observer the holder receives this activity's lifecycle events.
        lifecycle.addObserver(wlSdkHolder)
        //启动游戏参数
        val playData = intent.getStringExtra("mihoyo_app_wl_dispatch")
        // Without launch data the game cannot start, so an error toast is shown and the activity
        // finishes; finish() still passes exitType to quitGame.
        if (playData.isNullOrEmpty()) {
            toast(getString(R.string.launch_game_error))
            finish()
            return
        }

        if (!LoginSession.isLoggedIn()) {
            toast("")
            finish()
            return
        }

        PlayConfig.setRegion("")

        PlayConfig.setLastSyncTime(0L)

        wlSdkHolder.enableAutoReconnect()

        // The game is rendered into the sfv_game container and started from the intent's launch
        // data.
        wlSdkHolder.prepareAndStartGame(
            findViewById<ListenDispatchEventFrameLayout>(R.id.sfv_game),
            playData
        )

        findViewById<ListenDispatchEventFrameLayout>(R.id.sfv_game).apply {
            // Each event the game container intercepts posts Pair(false, 0), which ends or drops
            // the inactivity countdown, so touching the game counts as activity.
            mInterceptListener = {
                viewModel.pairData.setOrPost(Pair(false, 0))
                false
            }
        }

        // A hint from the game opens the input dialog prefilled with it; eventData closes and
        // clears the dialog.
        viewModel.hintData.observe(this, Observer {
            showGameInputDialog(it)
        })
        viewModel.eventData.observe(this, Observer {
            resetInputView()
        })

        // The loading dialog stays up until loadingStateData reports false.
        loadingDialog.show()
        val launchTipText = launchGameTip()
        // No configured tip hides the tip view; otherwise the tip text is prefixed with an inline
        // icon span.
        if (launchTipText.isEmpty()) {
            makeGone(findViewById<TextView>(R.id.tvLaunchGameTip))
        } else {
            findViewById<TextView>(R.id.tvLaunchGameTip).let {
                makeVisible(it)
                val content = SpannableStringBuilder().apply {
                    append("", DrawableSpan(this@MainActivity, R.drawable.ic_launch_tips), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    append(launchTipText)
                }
                it.text = content
            }
        }

        // ExitObserver handles checkedData, which onBackPressed sets to true.
        viewModel.checkedData.observe(this, ExitObserver(this))
        viewModel.loadingData.observe(this, Observer {
            // On true, exitType becomes 7 and wlSdkHolder.startGameOn(7) is called. 500 ms later,
            // finishAffinity on the main handler finishes this activity and those below it with
            // the same affinity.
            if (it) {
                exitType = 7
                wlSdkHolder.startGameOn(7)
                getMainHandler().postDelayed({
                    ActivityCompat.finishAffinity(this)
                }, 500)
            }
        })
        viewModel.visibleData.observe(this, Observer {
            if (it) {
                // When visibleData turns true, the current connection type decides between the
                // Wi-Fi notice and the mobile-data prompt.
                onNetworkChanged(NetworkMonitor.isWifiConnected())
            }
        })
        viewModel.loadingStateData.observe(this, Observer {
            if (it) {
                loadingDialog.show()
            } else {
                // Loading finished: the floating ball appears only now, given cutoutRect, and the
                // launch tip and loading dialog go away.
                FloatBallWindow.getInstance().show(viewModel, cutoutRect)  //游戏加载完浮球才能显示
                makeGone(findViewById<TextView>(R.id.tvLaunchGameTip))
                loadingDialog.dismiss()
                // In debug mode the detailed network panel is also shown, bound to the same view
                // model as the normal one.
                if (isDebugMode(this@MainActivity)) {
                    makeVisible(findViewById<DebugNetStateView>(R.id.ns_debug_net_state_change))
                    findViewById<DebugNetStateView>(R.id.ns_debug_net_state_change).viewModel =
                        findViewById<NetStateView>(R.id.ns_net_state_change).getViewModel()
                }

                // 新手引导只显示一次
                if (Box.getBoolean("switch_fresher_wizard", true)) {
                    // The shown flag lives in shared preferences, so the wizard appears once
                    // across launches; the Box switch can disable it entirely.
                    val viewed = SPUtils.getSp().getBoolean("key_fresher_wizard_has_shown", false)
                    // The configured duration is accepted only between 3 and 60 seconds. For
                    // example, 90 falls back to 10, keeping the tip for 10000 ms, while 5 gives
                    // 5000 ms.
                    val duration = Box.getInt("duration_fresher_wizard", DEFAULT_WIZARD_DURATION)
                        .takeIf { it in 3..60 } ?: DEFAULT_WIZARD_DURATION
                    if (!viewed) {
                       FloatBallWindow.getInstance().showTip(
                           LanguageManager.getInstance().getText("tip_fresher_wizard")?.toString() ?: "",
                           1000L * duration,
                           1000L
                       )
                       // 提示过一次后就不再提示
                       SPUtils.getSp().put("key_fresher_wizard_has_shown", true)
                    }
                }
            }
        })
        // Chooses the network indicator: 0 hides both views, 1 shows only the simple indicator and
        // 2 shows only the full panel. Any other count leaves the views as they are.
        viewModel.badgeCountData.observe(this, Observer { badgeCount ->
            if (badgeCount == 0) {
                makeGone(findViewById<NetStateView>(R.id.ns_net_state_change))
                makeGone(findViewById<FrameLayout>(R.id.llSimpleNetStateMode))
            } else if (badgeCount == 1) {
                makeGone(findViewById<NetStateView>(R.id.ns_net_state_change))
                makeVisible(findViewById<FrameLayout>(R.id.llSimpleNetStateMode))
            } else if (badgeCount == 2) {
                makeVisible(findViewById<NetStateView>(R.id.ns_net_state_change))
                makeGone(findViewById<FrameLayout>(R.id.llSimpleNetStateMode))
            }
        })

        viewModel.callback?.states?.observe(this, androidx.lifecycle.Observer {
            // The level indexes PlayConfig.wifiIcons; a level with no entry falls back to the red
            // Wi-Fi icon.
            val level = it.total
            findViewById<ImageView>(R.id.ivNetState).setImageResource(
                PlayConfig.wifiIcons[level] ?: R.drawable.ic_wifi_red
            )
            // At level 3 the indicator uses smaller margins (17 dp end, 3 dp start) and shows its
            // label; any other level uses 30 dp and 6 dp and hides it.
            if (level == 3) {
                (findViewById<LinearLayout>(R.id.frameOfNetState).layoutParams as? FrameLayout.LayoutParams)?.apply {
                    marginEnd = 17.dpToPx()
                    marginStart = 3.dpToPx()
                    // Reassigning the modified params makes the view request a new layout, so the
                    // new margins take effect.
                    findViewById<LinearLayout>(R.id.frameOfNetState).layoutParams = this
                }
                makeVisible(findViewById<TextView>(R.id.tvSimpleNetStateMode))
            } else {
                (findViewById<LinearLayout>(R.id.frameOfNetState).layoutParams as? FrameLayout.LayoutParams)?.apply {
                    marginEnd = 30.dpToPx()
                    marginStart = 6.dpToPx()
                    findViewById<LinearLayout>(R.id.frameOfNetState).layoutParams = this
                }
                makeGone(findViewById<TextView>(R.id.tvSimpleNetStateMode))
            }
        })

        // pairData drives the inactivity countdown: first == true starts it with second as the
        // seconds, first == false ends it.
        viewModel.pairData.observe(this) {
            if (it.first) {
                // A repeated true while the countdown is active, shown or queued, is ignored, so
                // the first countdown keeps running.
                if (!isBannerShowing) {
                    showRemainingTime(it.second.toLong())
                    isBannerShowing = true
                }
            } else
            {
                // If the countdown is on screen, dismissing it also shows the next queued notice;
                // if it is only queued, it is removed so it never appears.
                if (isRemainingTimeShown) {
                    dismissTopNotice()
                } else if(isBannerShowing) {
                    pendingNotices.removeAll { notice -> notice is RemainingTimeNotice }
                }

                // Both flags are cleared on every false event, including touches while no
                // countdown exists.
                isRemainingTimeShown = false
                isBannerShowing = false
            }
        }

        // Notices pushed by the view model are shown with all their fields, or queued behind the
        // current one.
        viewModel.tabData.observe(this) {
            showTopNotice(
                title = it.title,
                buttonText = it.buttonText,
                dismissTime = it.dismissTime,
                autoDismiss = it.autoDismiss,
                showClose = it.showClose,
                action = it.action,
                onShown = it.onShown,
                subtitle = it.subtitle,
                subtitleColor = it.subtitleColor,
                iconTitle = it.iconTitle,
                queueKey = it.queueKey,
                type = it.type
            )
        }

        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        setupKeyboardListener()

        // Wallet updates can raise wallet notices; see onWalletInfoChanged.
        viewModel.walletData.observe(this) {
            onWalletInfoChanged(it)
        }

        viewModel.notificationData.observe(this) { list ->
            showNotifications(list.list)
        }

        // Polling starts only after all the observers above are attached.
        viewModel.startPolling()

        // A logout event finishes the game with exit type 6.
        EventBus.observeType(LogOutEvent::class.java)
            .subscribe {
                exitType = 6
                finish()
            }
            .bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After super.onDestroy the floating ball window is removed and the activity stops
        // listening for network changes.
        FloatBallWindow.getInstance().removeView()
        NetworkMonitor.removeListener(this)
        LoginSession.clear("0")
        TrackHelper.updateUserInfo()
        PlayConfig.setVideoCodec("")
    }

    /** The exit type that finish hands to quitGame (the exit dialogs set it). */
    fun setExitReason(reason: Int) {
        exitType = reason
    }

    /** The exit code that finish hands to quitGame. */
    fun setExitCode(code: Int) {
        gameExitCode = code
    }

    /**
     * Order matters: activities above this one close first, then the game session is quit with the
     * current exitType and gameExitCode, then this activity finishes. Each finish() call in this
     * file, including the early returns in onCreate, passes through here.
     */
    override fun finish() {
        finishOtherActivities()
        wlSdkHolder.quitGame(exitType,gameExitCode)
        super.finish()
    }

    override fun onPause() {
        // The floating ball is reset before the activity pauses.
        FloatBallWindow.getInstance().reset()
        super.onPause()
    }

    /**
     * 关闭栈中位于当前界面之上的其他界面
     */
    private fun finishOtherActivities() {
        // The loop keeps the last reference whose target is this activity; indexOf then finds that
        // same reference object in the list.
        var currentWeakReference: WeakReference<Activity>? = null
        ObrevoManager.getInstance().activities.forEach {
            if (it.get() == this) {
                currentWeakReference = it
            }
        }
        LogUtils2.log("找到的weakActivity:${currentWeakReference?.get()}")
        if (currentWeakReference != null) {
            // For example, with [A, this, B, C] the index is 1, so B and C are finished and
            // removed while A stays.
            val indexOfCurrent = ObrevoManager.getInstance().activities.indexOf(currentWeakReference)
            // Removal waits until after the loop because removing entries inside it would shift
            // the indices the range still walks over.
            val tempActivities = mutableListOf<WeakReference<Activity>>()
            (indexOfCurrent + 1 until ObrevoManager.getInstance().activities.size).forEach {
                LogUtils2.log("${ObrevoManager.getInstance().activities[it].get()}")
                ObrevoManager.getInstance().activities[it].get()?.finish()
                tempActivities.add(ObrevoManager.getInstance().activities[it])
            }
            ObrevoManager.getInstance().activities.removeAll(tempActivities)
        }
    }

    private fun showGameInputDialog(text: String?) {
        // The dialog is built once and reused; later calls only refill the text and show it again.
        if (inputDialog == null) {
            val inputView = LayoutInflater.from(this).inflate(R.layout.game_input_layout, null, false)
            inputDialog = AppCompatDialog(this).also {
                it.setContentView(inputView)
                it.window?.apply {
                    // The dialog is bottom-anchored, full width, transparent and undimmed, so the
                    // game stays visible above the input bar. Because it is not cancelable, only
                    // the handlers below close it.
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawableResource(android.R.color.transparent)
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setDimAmount(0f)
                }
                it.setCancelable(false)
                // A tap on the dialog's root hides the keyboard and closes the dialog, just like
                // the confirm button.
                inputView.setOnClick {
                    KeyboardHelper.hide(this, gameInputView)
                    resetInputView()
                }
                inputView.findViewById<GameInputView>(R.id.gi_input).also { view ->
                    gameInputView = view
                }

                inputView.findViewById<TextView>(R.id.tv_confirm).setOnClick {
                    KeyboardHelper.hide(this, gameInputView)
                    resetInputView()
                }

                gameInputView?.setInputListener {
                    // Text changes reach the game only while the dialog is visible.
                    val isShow = inputDialog?.isShowing ?: false
                    if (isShow) wlSdkHolder.sendEditMessage(it)
                }
            }
        }

        // Prefills the hint and moves the cursor to its end; an empty or null hint leaves the
        // current text as it is.
        if (!TextUtils.isEmpty(text)) {
            gameInputView?.setText(text)
            gameInputView?.setSelection(text?.length?:0)
        }

        // The 200 ms delay runs after inputDialog.show() below, so focus and the keyboard go to
        // the input inside a visible dialog.
        getMainHandler().postDelayed({
            gameInputView?.requestFocus()
            KeyboardHelper.show(this, gameInputView)
        }, 200)
        inputDialog?.show()
    }

    /**
     * Picks one tip from the configured list and rotates through the list on successive launches.
     */
    private fun launchGameTip(): String {
        val startGameLoadingTips =
            JsonUtils.fromJson(Box.getString("start_game_loading_tips", ""), LaunchGameTips::class.java)

        if (startGameLoadingTips != null) {
            val tips = startGameLoadingTips.tips
            if (tips.isNullOrEmpty()) {
                return ""
            }
            val versionKey = "key_version_of_launch_game_tip"
            val indexKey = "key_index_of_launch_game_tip"

            var index = 0

            val preferences = SPUtils.getSp()
            // A new config version restarts the rotation at index 0; otherwise the index stored by
            // the previous launch is used.
            if (preferences.getLong(versionKey, 0) != startGameLoadingTips.version) {
                preferences.put(versionKey, startGameLoadingTips.version)
            } else {
                index = preferences.getInt(indexKey, 0)
            }

            // Wraps the stored index, e.g. 3 tips and a stored 4 give tips[1], and 2 is stored for
            // the next launch; this also covers a list that shrank.
            index %= tips.size
            val tipText = tips[index]

            preferences.put(indexKey, index + 1)

            return tipText
        }
        // A missing or unparsable config yields no tip.
        return ""
    }

    /**
     * 网络变化：WiFi下提示重连成功；移动网络下弹出流量提醒，30s内未选择则退出游戏
     */
    private fun onNetworkChanged(isWifiNetwork: Boolean) {
        // On Wi-Fi any running exit countdown and the mobile-data dialog are cancelled. A
        // reconnect notice then shows with a 3-second countdown on its button.
        if (isWifiNetwork) {
            exitCountdownDisposable?.let {
                if (it.isDisposed.not()) {
                    it.dispose()
                }
            }
            mobileNetworkDialog?.dismiss()

            showTopNotice(
                getString(R.string.zennorio_reconnect_success),
                getString(R.string.zennorio_net_exception_wifi_content2),
                null,
                3L,
                true,
                type = 4
            )
        } else if (!isMobileNetworkAccepted) {
            // This branch runs only while mobile data has not been accepted; the message shows the
            // network type name in orange.
            val content = SpannableStringBuilder("当前使用的是").apply {
                append(
                    getString(R.string.zennorio_network_type_mobile),
                    ForegroundColorSpan(ContextCompat.getColor(this@MainActivity, R.color.orange_ff9c51)),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append("")
                append("\n\n")
                appendMultiSpan(this, getResString(R.string.zennorio_mobile_network_tip))
            }
            trackActionWithBody(ActionType.NETWORK_NOTICE_START, TrackNetworkNoticeStart("", "", 2))
            // The dialog cannot be cancelled with back or outside taps. Confirming keeps playing
            // and stops the countdown; cancelling exits with type 5.
            mobileNetworkDialog = ConfirmDialog2(this).apply {
                setButtonsStacked(true)
                setTitleText("")
                setMessage(content)
                setMessageGravity(Gravity.START)
                setConfirmText(getString(R.string.zennorio_net_exception_choose_ok))
                setCancelText("${getString(R.string.zennorio_net_exception_choose_cancel)}")
                setCancelable(false)
                setConfirmAction {
                    isMobileNetworkAccepted = true
                    trackActionWithBody(ActionType.IS_CONTINUE_GAME, TrackOpWithProvider(1))
                    trackActionWithBody(ActionType.NETWORK_NOTICE_END, TrackNetworkNoticeEnd("", "", 2, 1))
                    exitCountdownDisposable?.let {
                        if (it.isDisposed.not()) {
                            it.dispose()
                        }
                    }
                }
                setCancelAction {
                    trackActionWithBody(ActionType.IS_CONTINUE_GAME, TrackOpWithProvider(2))
                    trackActionWithBody(ActionType.NETWORK_NOTICE_END, TrackNetworkNoticeEnd("", "", 2, 2))
                    exitType = 5
                    exitCountdownDisposable?.let {
                        if (it.isDisposed.not()) {
                            it.dispose()
                        }
                    }
                    finish()
                }
            }

            mobileNetworkDialog?.show()

            // Any earlier countdown is disposed first so only one 30-second timer runs.
            exitCountdownDisposable?.let {
                if (it.isDisposed.not()) {
                    it.dispose()
                }
            }
            // interval(1 s).take(30) emits 0..29, so the cancel button counts 30 down to 1. After
            // the 30th tick the stream completes and the game exits with type 5.
            exitCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(30)
                .applySchedulers()
                .doOnComplete {
                    // 到时自动退出
                    trackActionWithBody(ActionType.NETWORK_NOTICE_END, TrackNetworkNoticeEnd("", "", 2, 3))
                    exitType = 5
                    finish()
                }
                .subscribe() { it ->
                    mobileNetworkDialog?.setCancelText("${getString(R.string.zennorio_net_exception_choose_cancel)}(${30 - it}")
                    LogUtils2.log("interval it:${30 - it}")
                }
                .bind(this@MainActivity)
        }
    }

    /**
     * Messages from onUnityMessage are forwarded to the game through wlSdkHolder.
     */
    override fun onUnityMessage(message: String) {
        wlSdkHolder.sendMsgToGame(message)
    }

    /**
     * Shows or hides the debug network panel from outside the activity.
     */
    fun setDebugNetStateEnabled(enabled: Boolean) {
        findViewById<DebugNetStateView>(R.id.ns_debug_net_state_change).setShown(enabled)
    }

    /**
     * Passes the error code and message to wlSdkHolder.startGameError.
     */
    fun reportStartGameError(errCode: Int, msg: String?) {
        wlSdkHolder.startGameError(errCode, "", msg)
    }

    /**
     * Stops the countdown without touching isMobileNetworkAccepted, so the prompt can appear again
     * on the next mobile-data check.
     */
    fun dismissExitCountdown() {
        exitCountdownDisposable?.let { if (!it.isDisposed) it.dispose() }
        mobileNetworkDialog?.dismiss()
    }

    /** The stream dropped: the mobile-data countdown stops; a finished reconnect checks the network again. */
    fun onDisconnected() = dismissExitCountdown()

    /**
     * super.onBackPressed is not called. Back is either consumed by the floating ball or turned
     * into a checkedData event for ExitObserver, posted to the main thread.
     */
    override fun onBackPressed() {
        if(FloatBallWindow.getInstance().interceptBack())
            return
        viewModel.checkedData.postValue(true)
    }

    /**
     * A session notice has no action and no button countdown; it hides after duration seconds
     * unless dismissed first.
     */
    fun showSessionNotice(text: String, duration: Long) {
        showTopNotice(
            title = text,
            buttonText = "",
            action = null,
            dismissTime = duration,
            type = 5
        )
    }

    private fun showWalletStatusNotice(status: WalletStatus?) {
        var buttonTxt: String
        val action: Runnable?
        val canPay: Boolean
        // If the status asks for an acknowledgement or the charge function is enabled in
        // CloudConfig, the button only closes the notice. Otherwise the button opens the pay page
        // and a close button is added.
        if (status?.isShowIKnow() == true || CloudConfig.isFunctionEnabled(
                this,
                "cg.key_function_charge"
            )
        ) {
            buttonTxt = getString(R.string.play_center_i_know)
            action = null
            canPay = false
        } else {
            buttonTxt = getString(R.string.top_notice_pay)
            action = Runnable { viewModel.openPayPage(this) }
            canPay = true
        }
        // The status message becomes the title, and type 2 is used for tracking.
        showTopNotice(status?.msg, buttonTxt, action, showClose = canPay, type = 2)
    }

    private fun onWalletInfoChanged(wallet: WalletInfo) {
        val lastStatusCode = walletStatusCode
        // The first update only records the status code, so the state at game start raises no
        // notice. While the status is null the stored code stays null, so each such update counts
        // as the first.
        if (lastStatusCode == null) {
            walletStatusCode = wallet.status?.status
            return
        }

        // Notices are raised only when the code changes to one that is none of normal,
        // insufficient coin or play card.
        if (lastStatusCode != wallet.status?.status) {
            if (wallet.status?.isNormal() != true && wallet.status?.insufficientcoin() != true && wallet.status?.isPlayCard() != true) {
                // 畅玩卡到期，开始扣费
                if (walletStatusCode == 5) {
                    var coin = wallet.freeTime?.freeTime ?: 0L
                    if (coin >= 1) {
                        showTopNotice(
                            title = "畅玩卡已到期，开始使用免费时长进行游戏。",
                            buttonText = getString(R.string.play_center_i_know),
                            action = null,
                            type = 2
                        )
                    } else {
                        showTopNotice(
                            title = "畅玩卡已到期，开始使用米云币进行游戏。",
                            buttonText = getString(R.string.play_center_i_know),
                            action = null,
                            type = 2
                        )
                    }
                }
                // 免费时长用完，开始扣费
                if (walletStatusCode == 1 && wallet.status?.status == 3) {
                    showTopNotice(
                        title = "您的免费时长已用完，开始使用米云币进行游戏。",
                        buttonText = getString(R.string.play_center_i_know),
                        action = null,
                        type = 2
                    )
                }
                // The generic status notice always follows; because the banner shows one notice at
                // a time, it queues behind any message raised just above.
                showWalletStatusNotice(wallet.status)
            }
            // Updated only after the checks above, which compare against the previous code.
            walletStatusCode = wallet.status?.status
        }
    }

    private fun showRemainingTime(remaining: Long) {
        // A negative remaining time, such as one that ran out while queued, shows nothing.
        if (remaining < 0) return

        val noticeView = findViewById<TopNoticeView>(R.id.mNetChangeWifiView)
        // While another notice is visible, the countdown is queued as a marker and its seconds are
        // stored with the current time, so dismissTopNotice can subtract the wait.
        if (noticeView.visibility == View.VISIBLE) {
            remainingTimeSec = remaining
            remainingTimeStartMs = System.currentTimeMillis()
            //暂存剩余时长，待当前通知消失后再显示
            pendingNotices.add(RemainingTimeNotice())
            return
        }
        isRemainingTimeShown = true

        //隐藏无用按钮;
        noticeView.apply {
            // The countdown uses only the title and the confirm button; any subtitle, icon title
            // or close button left from a previous notice is hidden.
            makeGone(findViewById<TextView>(R.id.mTvSubtitle))
            makeGone(findViewById<TextView>(R.id.tv_ic_title))
            makeGone(findViewById<ImageView>(R.id.btnClose))
        }
        findViewById<TopNoticeView>(R.id.mNetChangeWifiView).visibility = View.VISIBLE
        // 我知道了
        val okBtn = findViewById<TopNoticeView>(R.id.mNetChangeWifiView)
            .findViewById<TextView>(R.id.mWifiStatusConfirm)
        okBtn.text = getString(R.string.zennorio_common_i_known)
        // Confirming counts as user activity and posts Pair(false, 0); the pairData observer then
        // dismisses the banner.
        findViewById<TopNoticeView>(R.id.mNetChangeWifiView).findViewById<TextView>(R.id.mWifiStatusConfirm)
            .setOnClick {
                trackActionWithBody(ActionType.IN_GAME_BANNER, TrackInGameBanner(TrackInGameBanner.TYPE_LONG_TIME_NO_OPERATION, TrackInGameBanner.OP_CLICK_I_KNOW))
                WLSdkHolder.onUserOperate()
                viewModel.pairData.setOrPost(Pair(false, 0))
            }

        //更新显示剩余时长
        remainingTimeDisposable =
            Observable.interval(1, 1, TimeUnit.SECONDS).take(remaining).applySchedulers().doOnComplete {
                // With remaining = 60, take(60) emits 0..59 one second apart. The title starts at
                // 60 and then reads 59 down to 0, and completion after 60 s dismisses the banner
                // and records an automatic dismissal.
                dismissTopNotice()
                trackActionWithBody(ActionType.IN_GAME_BANNER, TrackInGameBanner(TrackInGameBanner.TYPE_LONG_TIME_NO_OPERATION, TrackInGameBanner.OP_AUTO_DISMISS))
            }
                .doOnSubscribe {
                    findViewById<TopNoticeView>(R.id.mNetChangeWifiView).findViewById<TextView>(R.id.tv_title)
                        .text = String.format("由于您长时间未操作，将在%ds后退出游戏，轻触游戏界面可恢复游戏", remaining)
                }
                .doOnNext {
                    findViewById<TopNoticeView>(R.id.mNetChangeWifiView).findViewById<TextView>(R.id.tv_title)
                        .text = String.format(
                        "由于您长时间未操作，将在%ds后退出游戏，轻触游戏界面可恢复游戏",
                        remaining - it - 1
                    )
                }
                .subscribe()
    }

    /**
     * Each notification becomes its own banner request; only those whose msg parses and is marked
     * supported are shown.
     */
    private fun showNotifications(list: List<Notification>) {
        list.forEach {
            val msg = getGson().fromJson<NotificationMsg>(it.msg, NotificationMsg::class.java)?.takeIf { msg ->
                msg.isSupport
            }

            if (msg != null) {
                val iconTitleStr = SpannableStringBuilder()
                val num = msg.num + msg.overNum
                val iconSize = 14.dpToPx()
                // The icon title always starts with a 6 dp spacer, so it is never empty and its
                // view is shown for every notification, even for types with no icon.
                iconTitleStr.append(" ", FixedWidthSpan(6.dpToPx()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // Types 1, 2 and 4 add a 14 dp icon, another 6 dp gap and num, which is num plus
                // overNum; type 2 formats it as a duration. An icon that fails to load is skipped,
                // but the amount is still added.
                when(msg.type) {
                    1 -> {
                        val icon = ContextCompat.getDrawable(this, R.drawable.ic_coin_micloud)
                        if (icon != null) {
                            icon.setBounds(0, 0, iconSize, iconSize)
                            iconTitleStr.append(" ", DrawableSpan(icon), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        iconTitleStr.append(" ", FixedWidthSpan(6.dpToPx()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        iconTitleStr.append("$num")
                    }
                    2 -> {
                        val icon = ContextCompat.getDrawable(this, R.drawable.ic_freetime)
                        if (icon != null) {
                            icon.setBounds(0, 0, iconSize, iconSize)
                            iconTitleStr.append(" ", DrawableSpan(icon), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        iconTitleStr.append(" ", FixedWidthSpan(6.dpToPx()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        iconTitleStr.append("${num.formatDuration()}")
                    }
                    4 -> {
                        val icon = ContextCompat.getDrawable(this, R.drawable.ic_play_card)
                        if (icon != null) {
                            icon.setBounds(0, 0, iconSize, iconSize)
                            iconTitleStr.append(" ", DrawableSpan(icon), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        iconTitleStr.append(" ", FixedWidthSpan(6.dpToPx()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        iconTitleStr.append("$num")
                    }
                    else -> Unit
                }
                val overMsg = msg.overMsg()
                // An empty overMsg becomes null, so the subtitle view is hidden.
                val overTime = if (!TextUtils.isEmpty(overMsg)) overMsg else null
                val subtitleColor = if (msg.isAllOver) R.color.red_fa6d57 else R.color.brown_f4d8a8
                // The notification id is the queue key, so the same notification is queued at most
                // once; onShown marks it shown only when it appears. Without autoDismiss it still
                // hides after the default 10 seconds.
                showTopNotice(
                    title = msg.msg,
                    buttonText = getString(R.string.zennorio_common_i_known),
                    autoDismiss = false,
                    showClose = false,
                    action = null,
                    onShown = Runnable { viewModel.markNotificationShown(it) },
                    subtitle = overTime,
                    subtitleColor = subtitleColor,
                    iconTitle = iconTitleStr,
                    queueKey = it.id,
                    type = 3,
                )
            }
        }
    }

    /**
     * 展示通知
     * @param autoDismiss 是否在按钮上显示倒计时
     * @param dismissTime 消失时间
     * @param queueKey 大于0时，相同key的通知在暂存区中只保留一个
     */
    private fun showTopNotice(
        title: CharSequence?,
        buttonText: CharSequence?,
        action: Runnable?,
        dismissTime: Long = DEFAULT_NOTICE_DURATION,
        autoDismiss: Boolean = false,
        showClose: Boolean = false,
        onShown: Runnable? = null,
        subtitle: CharSequence? = "",
        @ColorRes subtitleColor: Int = R.color.brown_f4d8a8,
        iconTitle: CharSequence? = "",
        queueKey: Long = -1,
        type: Int,
    ) {
        // Calls from other threads re-post with the same arguments to the main handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainHandler().post {
                showTopNotice(
                    title = title,
                    buttonText = buttonText,
                    action = action,
                    dismissTime = dismissTime,
                    autoDismiss = autoDismiss,
                    showClose = showClose,
                    onShown = onShown,
                    subtitle = subtitle,
                    subtitleColor = subtitleColor,
                    iconTitle = iconTitle,
                    queueKey = queueKey,
                    type = type,
                )
            }
            return
        }
        val noticeView = findViewById<TopNoticeView>(R.id.mNetChangeWifiView)
        // A visible banner means another notice is showing, so the new one is queued instead of
        // replacing it.
        val queued = noticeView.visibility == View.VISIBLE
        if (queued) {
            // With a positive key, a duplicate already in the queue is dropped; keys of 0 or
            // below, like the default -1, are always queued.
            if (queueKey > 0) {
                if (pendingNotices.none { it.queueKey == queueKey }) {
                    pendingNotices.add(
                        NoticeParams(title, buttonText, action, dismissTime, autoDismiss, showClose, onShown, subtitle, subtitleColor, iconTitle, queueKey, type)
                    )
                }
                return
            } else {
                pendingNotices.add(
                        NoticeParams(title, buttonText, action, dismissTime, autoDismiss, showClose, onShown, subtitle, subtitleColor, iconTitle, queueKey, type)
                    )
            }
            return
        } else {
            // onShown runs just before the banner becomes visible, so it fires on display, not
            // when the notice is queued.
            onShown?.run()
            noticeView.visibility = View.VISIBLE
            noticeView.findViewById<TextView>(R.id.tv_title).text = title
            noticeView.findViewById<TextView>(R.id.mWifiStatusConfirm).text = buttonText
            // An empty subtitle or icon title hides its view, so text from the previous notice
            // never shows through.
            if (!TextUtils.isEmpty(subtitle)) {
                noticeView.findViewById<TextView>(R.id.mTvSubtitle).apply {
                    makeVisible(this)
                    setTextColor(ContextCompat.getColor(this@MainActivity, subtitleColor))
                    // LinkMovementMethod lets clickable spans in the subtitle respond to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    text = subtitle
                }
            } else {
                makeGone(noticeView.findViewById<TextView>(R.id.mTvSubtitle))
            }

            if (!TextUtils.isEmpty(iconTitle)) {
                noticeView.findViewById<TextView>(R.id.tv_ic_title).apply {
                    makeVisible(this)
                    text = iconTitle
                }
            } else {
                makeGone(noticeView.findViewById<TextView>(R.id.tv_ic_title))
            }

            noticeView.findViewById<TextView>(R.id.mWifiStatusConfirm)
                .setOnClick {
                    WLSdkHolder.onUserOperate()
                    // Dismissing a notice while the countdown is only queued drops that countdown,
                    // since the user has just interacted.
                    if (isBannerShowing && !isRemainingTimeShown) {
                        pendingNotices.removeAll { it is RemainingTimeNotice }
                    }

                    // The banner is hidden, and the next queued notice shown, before the action
                    // runs.
                    dismissTopNotice()
                    trackActionWithBody(ActionType.IN_GAME_BANNER, TrackInGameBanner(type, TrackInGameBanner.OP_CLICK_I_KNOW))
                    action?.run()
            }

            // The close button behaves like the confirm button but runs no action.
            if (showClose) {
                noticeView.findViewById<ImageView>(R.id.btnClose).apply {
                    makeVisible(this)
                    setOnClick {
                        WLSdkHolder.onUserOperate()
                        if (isBannerShowing && !isRemainingTimeShown) {
                            pendingNotices.removeAll { it is RemainingTimeNotice }
                        }
                        dismissTopNotice()
                        trackActionWithBody(ActionType.IN_GAME_BANNER, TrackInGameBanner(type, TrackInGameBanner.OP_CLICK_I_KNOW))
                    }
                }
            } else {
                makeGone(noticeView.findViewById<ImageView>(R.id.btnClose))
            }

            // With autoDismiss the button text counts down: dismissTime 3 shows the button text
            // with 3s, then 2s, 1s and 0s, and the notice hides after 3 s. Without it, a single
            // delayed emission hides the notice after dismissTime seconds.
            noticeTimerDisposable = if (autoDismiss) {
                Observable.interval(1, 1, TimeUnit.SECONDS).take(dismissTime).applySchedulers().doOnComplete {
                        dismissTopNotice()
                        trackActionWithBody(ActionType.IN_GAME_BANNER, TrackInGameBanner(type, TrackInGameBanner.OP_AUTO_DISMISS))
                    }
                    .doOnSubscribe {
                        noticeView.findViewById<TextView>(R.id.mWifiStatusConfirm).text = "$buttonText ${dismissTime}s"
                    }
                    .doOnNext {
                        noticeView.findViewById<TextView>(R.id.mWifiStatusConfirm).text =
                            "$buttonText ${dismissTime - it - 1}s"
                    }
                    .subscribe()
            } else {
                Observable.just(0)
                    .delay(dismissTime, TimeUnit.SECONDS)
                    .applySchedulers()
                    .doOnNext {
                        dismissTopNotice()
                        trackActionWithBody(ActionType.IN_GAME_BANNER, TrackInGameBanner(type, TrackInGameBanner.OP_AUTO_DISMISS))
                    }
                    .subscribe()
            }
        }
    }

    /**
     * Open so that RemainingTimeNotice can be queued alongside ordinary notices; its fields mirror
     * showTopNotice's parameters.
     */
    open class NoticeParams(
            val title: CharSequence?,
            val buttonText: CharSequence?,
            val action: Runnable?,
            val dismissTime: Long = DEFAULT_NOTICE_DURATION,
            val autoDismiss: Boolean = false,
            val showClose: Boolean = false,
            val onShown: Runnable?,
            val subtitle: CharSequence? = "",
            @ColorRes val subtitleColor: Int = R.color.brown_f4d8a8,
            val iconTitle: CharSequence? = "",
            val queueKey: Long = -1,
            val type: Int,
    )

    /**
     * Marker for a queued inactivity countdown. Its seconds live in remainingTimeSec and
     * remainingTimeStartMs, and dismissTopNotice recognises it by type.
     */
    inner class RemainingTimeNotice : NoticeParams(
        title = null,
        buttonText = null,
        action = null,
        onShown = null,
        type = 1,
    )

    override fun onLogout() {
    }

    companion object {
        /**
         * Both are seconds: notice durations are used with TimeUnit.SECONDS, and the wizard
         * duration is multiplied by 1000.
         */
        const val DEFAULT_NOTICE_DURATION = 10L
        const val DEFAULT_WIZARD_DURATION = 10
    }

}
