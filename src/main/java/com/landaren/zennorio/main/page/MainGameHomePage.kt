/*
 * Builds the home tab as a FrameLayout that inflates its own layout, wires its buttons, and
 * updates its views from event-bus subscriptions (red dot, wallet, report config, rewards,
 * announcements), each one bound to the activity with bindTo. Startup runs as a chain: a loading
 * dialog is shown, the upgrade check runs, then the maintenance check, and only then refreshAll
 * fetches the background and starts SDK login. A successful login clears resumeBlocked, shows the
 * logged-in views, starts a self-rescheduling poll and registers a process lifecycle observer;
 * logout or a DefaultReportConfig event sets resumeBlocked again. Background images are tracked by
 * two MD5 keys in SPUtils, one for the latest download and one for the image on screen.
 */
package com.landaren.zennorio.main.page

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.buildinfo.ServiceLocator
import app.cloud.api.CloudApi
import app.cloud.api.ErrorHandler
import app.cloud.api.GameLoginService
import app.common.util.bindTo
import app.zennorio.report.LoginSession
import app.zennorio.report.DefaultReportConfig
import app.common.util.GSON
import com.landaRen.support.utils.LogUtils
import app.common.util.NetworkUtils
import app.common.util.EventBus
import app.common.util.applySchedulers
import app.common.util.dpToPx
import app.common.util.formatDuration
import app.common.util.getStringById
import app.common.util.isNotificationEnabled
import app.common.util.mainHandler
import app.common.util.makeGone
import app.common.util.makeVisible
import app.common.util.put
import app.common.util.setOnClick
import app.common.util.setVisibleOrGone
import app.common.util.showToast
import app.common.util.showToastRes
import app.dialog.LoadingDialog
import app.dialog.MessageView
import app.dialog.TipDialog
import app.config.AppConstants
import app.cloud.game.dialog.NoticeDialog
import app.zennorio.reward.RewardDialog
import event.model.ActiveRewardEvent
import event.model.AnnouncementInfoEvent
import event.model.AnnouncementManager
import event.model.RedDotEvent
import event.model.ResumeListener
import event.model.WalletEvent
import app.network.RetrofitClient
import app.cloud.game.storage.FileCache
import app.tracking.trackAction
import app.upgrade.UpgradeCallback
import app.upgrade.UpgradeManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvinor.module.notice.ZennoRioNoticeDialog
import com.google.gson.reflect.TypeToken
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.bean.AnnouncementInfo
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.LanguageManager
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.main.startup.Launcher
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.ui.UserInfoActivity
import com.landaren.gamecloud.torvinor.SdkLoginManager
import java.io.File
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Implements ResumeListener so the host can forward resume events; onResume does its refresh work
 * only while resumeBlocked is false.
 */
class MainGameHomePage(private val activity: AppCompatActivity) : FrameLayout(activity), ResumeListener {

    /**
     * Time in milliseconds of the last accepted login attempt; resetPlayerState drops any call
     * made less than 2000 ms after it, so a second tap 1500 ms later does nothing.
     */
    private var lastLoginClick: Long = 0

    init {
        // Inflating with this frame as the root attaches the layout's children here, which is why
        // every findViewById in this class searches those children.
        LayoutInflater.from(context).inflate(R.layout.page_game_home_tab, this)
        findViewById<TextView>(R.id.tvBetaTip).setVisibleOrGone(
            Box.getBoolean("show_beta_tip", false)
        )
        // After the user center opens, the background is reloaded 500 ms later with force false,
        // so the image only changes if a newer download exists than the one in use.
        findViewById<FrameLayout>(R.id.btnUserCenter).setOnClick {
            UserInfoActivity.start(activity)
            this.postDelayed(
                { this.loadGameBackground(false) }, 500
            )
        }
        // The checkbox starts from the saved preference, and every change is written back, so its
        // state survives restarts; Launcher.launch reads the box's state at the moment of the tap.
        val autoSelectRecommendChecked = SPUtils.getInstance().getBoolean("key_auto_select_recommend_checked", false)
        findViewById<CheckBox>(R.id.cbAutoSelectRecommend).isChecked = autoSelectRecommendChecked
        findViewById<CheckBox>(R.id.cbAutoSelectRecommend).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getInstance().edit().putBoolean("key_auto_select_recommend_checked", isChecked).apply()
        }
        findViewById<ImageView>(R.id.btnLauncher).setOnClick {
            Launcher.launch(
                activity, BuildConfig.gameBiz,
                findViewById<CheckBox>(R.id.cbAutoSelectRecommend).isChecked
            )
        }
        // Tapping the mask starts SDK login only while logged out; when logged in the tap does
        // nothing.
        findViewById<ImageView>(R.id.homePageMask).setOnClick {
            if (!LoginSession.isLoggedIn()) {
                resetPlayerState()
            }
        }
        findViewById<FrameLayout>(R.id.btnLogout).setOnClick {
            // Logout is ignored while Launcher.launching is true, so a game launch in progress
            // cannot be interrupted from here.
            if (Launcher.launching) return@setOnClick
            onLogoutClick()
        }
        findViewById<FrameLayout>(R.id.btnMsg).setOnClick {
            // A network type of 0 is treated as no connection: a toast is shown and the
            // announcement dialog is not opened.
            if (NetworkUtils.getNetworkType(activity) == 0) {
                showToast(
                    getStringById(context, R.string.net_error_message_toast)
                )
                return@setOnClick
            }

            val announcementDialog = ZennoRioNoticeDialog(activity, AppConstants.getAnnouncementUrl())
            // When the dialog closes, the red dot check runs again so the message badge follows
            // the server state after reading.
            announcementDialog.setOnDismissListener {
                AnnouncementManager.checkRedDot(activity)
            }
            announcementDialog.show()
            // The announcement is marked read as soon as the dialog opens, not when it is
            // dismissed.
            markAnnouncementRead()
        }
        // The adjustment is posted, so it measures the views after the first layout pass rather
        // than now, when their positions are still zero.
        adjustUserInfoLayout()
        // The label and the surrounding frame both forward to performClick, which toggles the
        // checkbox and fires its listener, so the preference is saved the same way as a direct
        // tap.
        findViewById<TextView>(R.id.tvAutoSelectRecommend).setOnClick {
            findViewById<CheckBox>(R.id.cbAutoSelectRecommend).performClick()
        }
        findViewById<FrameLayout>(R.id.flCbSwitch).setOnClick {
            findViewById<CheckBox>(R.id.cbAutoSelectRecommend).performClick()
        }
        findViewById<ImageView>(R.id.btnTipOfAutoSelectRecommend).setOnClick {
            // "智能选择服务器"的提示
            val title = LanguageManager.instance.getText("title_switch_auto_recommend") ?: ""
            val content = LanguageManager.instance.getText("content_switch_auto_recommend") ?: ""
            // Both texts must be non-blank; if either is missing, an error toast is shown instead
            // of an empty dialog.
            if (!title.isNullOrBlank() && !content.isNullOrBlank()) {
                TipDialog(context as AppCompatActivity).apply {
                    setTitleText(title.toString())
                    setMessage(content)
                    setCancelable(false)
                }.show()
            } else {
                showToastRes(R.string.zennorio_language_get_string_error)
            }
        }
        // force is true on construction so the background in use is drawn even when no newer
        // download exists.
        loadGameBackground(true)
        EventBus.observeAll<RedDotEvent>().subscribe {
            // The lookup is checked for null before use, so a layout without this view simply
            // ignores red dot events.
            if (findViewById<ImageView>(R.id.mMessageRedDot) != null) {
                findViewById<ImageView>(R.id.mMessageRedDot).setVisibleOrGone(it.redDotResp.remind)
            }
        }.bindTo(activity)
        EventBus.observeAll<WalletEvent>().subscribe {
            updateWallet(it.wallet)
        }.bindTo(activity)
        // This event puts the page into the logged-out state: resume refresh is blocked, the login
        // button is shown, and refresh(false) hides the logged-in views.
        EventBus.observeAll<DefaultReportConfig>().subscribe {
            resumeBlocked = true
            findViewById<TextView>(R.id.btnLogin).makeVisible()
            refresh(false)
        }.bindTo(activity)
        EventBus.observeAll<ActiveRewardEvent>().subscribe {
            showNotifications(it.rewards)
        }.bindTo(activity)
        EventBus.observeAll<AnnouncementInfoEvent>().subscribe {
            updateAnnouncement(it.announcementInfo)
        }.bindTo(activity)
        // The loading dialog stays up until an upgrade callback or the maintenance branch
        // dismisses it.
        val loadingDialog = LoadingDialog(activity, hideStatusBar = true)
        loadingDialog.show()
        checkUpgrade(loadingDialog)
    }

    /**
     * 是否阻止 onResume 中自动刷新数据
     */
    private var resumeBlocked = true
    private val loginModel by lazy { GameLoginService() }

    /**
     * Runs on mainHandler; the refresh itself happens only while the activity is at least RESUMED,
     * using the session's current login state.
     */
    private val autoRefreshTask = object : Runnable {
        override fun run() {
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val isLoggedIn = LoginSession.isLoggedIn()
                LogUtils.log("AutoRefresh login : $isLoggedIn")
                this@MainGameHomePage.refresh(isLoggedIn)
            }
            // 创建一个随机数生成器
            val random = Random(System.currentTimeMillis())
            // nextInt(21) yields 0 to 20, so a draw of 7 gives 57 seconds and the next run is
            // posted 57000 ms later.
            val timeToRefresh = random.nextInt(21) + 50 // 生成 50..70 的随机数
            // The task reschedules itself every run until the activity is destroyed, even when it
            // is not resumed, so polling continues in the background and only the refresh work is
            // skipped.
            if (activity.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                mainHandler.postDelayed(this, timeToRefresh * 1000L)
            }
        }
    }

    /**
     * Starts SDK login with a 2-second debounce. The login button is hidden during the attempt; on
     * success the page unblocks resume refresh, shows logged-in views, may show the notification
     * prompt, starts polling and watches app foregrounding; on failure the button returns and the
     * SDK message is shown.
     */
    private fun resetPlayerState() {
        if (System.currentTimeMillis() - lastLoginClick < 2000) {
            return
        }
        findViewById<TextView>(R.id.btnLogin).makeGone()
        // The timestamp is recorded only after the debounce check passes, so the 2-second window
        // runs from the last accepted attempt, not from dropped taps.
        lastLoginClick = System.currentTimeMillis()
        SdkLoginManager.instance.callSdkLogin { code, msg, _ ->
            if (code == SdkLoginManager.LOGIN_SUCCESS) {
                resumeBlocked = false
                refresh(true)
                showNoticeDialog()
                startAutoRefresh()
                registerLifecycleObserver()
            } else {
                findViewById<TextView>(R.id.btnLogin).makeVisible()
                showToast(msg)
            }
        }
    }

    /**
     * On successful SDK logout the local session is cleared, resume refresh is blocked again, the
     * event is tracked and the logged-in views are hidden; on failure only the SDK message is
     * shown.
     */
    private fun onLogoutClick() {
        SdkLoginManager.instance.callSdkLogout { code, msg ->
            if (code == SdkLoginManager.LOGOUT_SUCCESS) {
                findViewById<TextView>(R.id.btnLogin).makeVisible()
                LoginSession.logout()
                resumeBlocked = true
                trackAction(ActionType.LOGOUT, context)
                refresh(false)
            } else {
                showToast(msg)
            }
        }
    }

    /**
     * Reads the AnnouncementInfo that updateAnnouncement stored in btnMsg's tag and appends its
     * id, as a string, to the JSON list of read ids in SPUtils. If the saved value is missing or
     * parses to null, an empty list is used.
     */
    private fun markAnnouncementRead() {
        val data = findViewById<FrameLayout>(R.id.btnMsg).getTag(
            R.id.tag_announcement_info
        )

        if (data != null) {
            val announcement = data as? AnnouncementInfo
            if (announcement != null) {
                val setOfAnnouncementID =
                    SPUtils.getInstance().getString("key_set_of_announcement_id_json", "")
                val savedSet = setOfAnnouncementID?.let {
                    GSON.fromJson<MutableList<String>>(
                        it,
                        object : TypeToken<MutableList<String>>() {}.type
                    ) ?: ArrayList()
                } ?: ArrayList()
                // Ids are appended without a duplicate check, so the same announcement opened
                // twice is stored twice; the contains check in updateAnnouncement still finds it.
                savedSet.add(announcement.id.toString())
                SPUtils.getInstance()
                    .put("key_set_of_announcement_id_json", GSON.toJson(savedSet))
            }
        }
        // The tip and the default icon are restored whether or not a tag was present.
        findViewById<TextView>(R.id.tvAnnouncementTip).makeGone()
        findViewById<ImageView>(R.id.ivMsg).setImageResource(R.drawable.ic_nav_light_message)
    }

    /**
     * Last step of the startup chain, reached when there is no upgrade to apply and no maintenance
     * notice.
     */
    private fun refreshAll() {
        fetchBackground()
        resetPlayerState()
    }

    /**
     * Downloads the background only when the server's MD5 is non-empty and differs from the latest
     * downloaded one. The file is stored in FileCache under its MD5; showing it is left to
     * loadGameBackground.
     */
    private fun fetchBackground() {
        RetrofitClient.getOrCreate(CloudApi::class.java).getUIConfig().applySchedulers().subscribe({ activityNameResp ->
            // 如果已经下载了，则不再下载
            val localMD5 =
                SPUtils.getInstance().getString("key_md5_kv_recentest_downloaded", "")
            val remoteMD5 = activityNameResp.data?.bgImage?.md5 ?: ""
            // For example, local "a" and remote "b" download, equal values skip, and an empty
            // remote returns without downloading.
            if (localMD5.isNullOrEmpty() || localMD5 != remoteMD5) {
                if (remoteMD5.isNullOrEmpty()) {
                    return@subscribe
                }
                // Glide fetches the image as a file in its own cache, and that file is then copied
                // to the FileCache location named by the MD5.
                Glide.with(this).asFile().load(activityNameResp.data.bgImage.url)
                    .into(object : SimpleTarget<File>() {
                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File>?
                        ) {
                            try {
                                resource.copyTo(
                                    FileCache.getFile(activity, remoteMD5),
                                    overwrite = true
                                )
                                // The key is written only after the copy succeeds, so a failed
                                // copy leaves the old key and the next fetch tries again.
                                SPUtils.getInstance().put("key_md5_kv_recentest_downloaded", remoteMD5)
                            } catch(e: Exception) {
                            }
                        }
                    })
            }
        }, ErrorHandler(showErrorToast = false)).bindTo(activity)
    }

    /**
     * Once notifications are enabled, any pending notice dialog is closed. While resume is not
     * blocked, the page refreshes from the current session, requests game login, and runs the
     * upgrade check with no callback if UpgradeManager.isAgreed is false.
     */
    override fun onResume() {
        if (isNotificationEnabled(activity)) {
            noticeDialog?.dismiss()
        }
        if (!resumeBlocked) {
            refresh(LoginSession.isLoggedIn())
            requestGameLogin()
            if (!UpgradeManager.isAgreed()) {
                UpgradeManager.checkUpgrade(activity, null, type = 1)
            }
        }
    }

    /**
     * With true, the logged-in controls are shown and the announcement, notification, red dot and
     * wallet requests are started; this method does not update the wallet or announcement views
     * itself, since those change only in the subscriptions set up in init. With false, the
     * logged-in controls are hidden.
     */
    fun refresh(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            findViewById<LinearLayout>(R.id.llBtnList).makeVisible()
            findViewById<FrameLayout>(R.id.userInfoLayout).makeVisible()
            findViewById<ImageView>(R.id.btnLauncher).makeVisible()
            AnnouncementManager.fetchNotifications()
            AnnouncementManager.fetchAnnouncement()
            AnnouncementManager.checkRedDot(activity)
            refreshRedDot()
            // refreshRedDot above already calls refreshWallet, so the wallet is requested once now
            // and once again 2000 ms later.
            mainHandler.postDelayed({ AnnouncementManager.refreshWallet() }, 2000L)
            findViewById<TextView>(R.id.mTvPassId).text = "ID:" + LoginSession.getUserId()

            // The message button and node selection are each shown only when their flag check
            // returns false.
            if (!CloudConfig.isFunctionEnabled(context, "cg.key_function_announcement")) {
                findViewById<FrameLayout>(R.id.btnMsg).makeVisible()
            } else {
                findViewById<FrameLayout>(R.id.btnMsg).makeGone()
            }

            if (!CloudConfig.isFunctionEnabled(context, "cg.key_function_select_node")) {
                findViewById<LinearLayout>(R.id.btnAutoSelectRecommend).makeVisible()
            } else {
                findViewById<LinearLayout>(R.id.btnAutoSelectRecommend).makeGone()
            }
        } else {
            // The message button is not changed in this branch and keeps its current visibility.
            findViewById<LinearLayout>(R.id.llBtnList).makeGone()
            findViewById<FrameLayout>(R.id.userInfoLayout).makeGone()
            findViewById<ImageView>(R.id.btnLauncher).makeGone()
            findViewById<LinearLayout>(R.id.btnAutoSelectRecommend).makeGone()
        }
    }

    /**
     * Only when logged in; the result is ignored, errors are swallowed without a toast, and the
     * call is bound to context.
     */
    private fun requestGameLogin() {
        if (LoginSession.isLoggedIn()) {
            GameLoginService().requestLogin().applySchedulers()
                .subscribe({ }, ErrorHandler(false) { _, _ -> })
                ?.bindTo(context)
        }
    }

    /**
     * Rebuilds the wallet and card sections from WalletInfo. A missing free time or coin count is
     * shown as 0. The click listeners are set again on every call.
     */
    private fun updateWallet(info: WalletInfo) {
        val freeTime = info.freeTime?.freeTime ?: 0L
        val freeTimeFormatted = formatDuration(freeTime)
        findViewById<TextView>(R.id.tvRemainingFreeTime).text =
            activity.getString(R.string.free_time) + "："
        findViewById<TextView>(R.id.tvRemainingFreeTimeNum).text = freeTimeFormatted
        findViewById<ImageView>(R.id.tipOfFreeTime).setOnClick {
            // "免费时间"的提示
            val title = LanguageManager.instance.getText("title_wallet_free_time_description_dialog") ?: ""
            val content = LanguageManager.instance.getText("content_wallet_free_time_description_dialog") ?: ""
            if (!title.isNullOrBlank() && !content.isNullOrBlank()) {
                TipDialog(context as AppCompatActivity).apply {
                    setTitleText(title.toString())
                    setMessage(content)
                    setCancelable(false)
                }.show()
            } else {
                showToastRes(R.string.zennorio_language_get_string_error)
            }
        }
        findViewById<TextView>(R.id.tvRemainingMiCoin).text =
            activity.getString(R.string.zennorio_wallet_my_coin) + "："
        findViewById<TextView>(R.id.tvRemainingMiCoinNum).text =
            (info.coin?.coinNum ?: 0L).toString()
        findViewById<TextView>(R.id.btnCharge).setOnClick {
            ServiceLocator.get(PayService::class.java)?.let {
                it.showCoinChargeDialog(
                    context,
                    callback = { },
                    type = PayService.TAB_PLAY_COIN,
                    source = TrackPlayerRecharge.Source.HomepageCloudCoinButton
                )
            }
        }
        // Here a true flag hides the charge button, the opposite sense to the flag checks in
        // refresh.
        if (CloudConfig.isFunctionEnabled(context, "cg.key_function_charge")) {
            findViewById<TextView>(R.id.btnCharge).makeGone()
        } else {
            findViewById<TextView>(R.id.btnCharge).makeVisible()
        }
        // When isChargeOrPlayCardEnabled is true, the card area is hidden and tvPassIdBlocked
        // shows the user ID; otherwise the card status, buy button and privilege badges are shown.
        if (CloudConfig.isChargeOrPlayCardEnabled(context)) {
            findViewById<TextView>(R.id.tvCardStatus).makeGone()
            findViewById<ImageView>(R.id.ivCardStatus).makeGone()
            findViewById<TextView>(R.id.btnBuyCard).makeGone()
            findViewById<LinearLayout>(R.id.llPrivilegeContainer).makeGone()
            findViewById<TextView>(R.id.mTvPassId).makeGone()
            findViewById<ImageView>(R.id.ivPlayCard).makeGone()
            findViewById<TextView>(R.id.tvPassIdBlocked).makeVisible()
            findViewById<TextView>(R.id.tvPassIdBlocked).text = context.getString(
                R.string.zennorio_passport_id,
                LoginSession.getUserId()
            )
        } else {
            findViewById<TextView>(R.id.tvCardStatus).makeVisible()
            findViewById<ImageView>(R.id.ivCardStatus).makeVisible()
            findViewById<TextView>(R.id.btnBuyCard).makeVisible()
            findViewById<TextView>(R.id.mTvPassId).makeVisible()
            // Each privilege badge follows its own Box flag, and the container is hidden only when
            // both flags are false.
            val pvvEnabled = Box.getBoolean("enable_unlimited_play_time_icon", false)
            val fastChannelEnabled = Box.getBoolean("enable_fast_channel_icon", false)
            // The literal text is used when LanguageManager returns null for the key.
            findViewById<TextView>(R.id.tvPrivilegeTimeUnlimited).text = LanguageManager.instance.getText("unlimited_play_time_title") ?: "无限时长"
            findViewById<TextView>(R.id.tvPrivilegeTimeUnlimited).setVisibleOrGone(pvvEnabled)
            findViewById<TextView>(R.id.tvPrivilegeEnqueueSpeedUp).text = LanguageManager.instance.getText("fast_channel_title") ?: "快速通道"
            findViewById<TextView>(R.id.tvPrivilegeEnqueueSpeedUp).setVisibleOrGone(fastChannelEnabled)
            if (!pvvEnabled && !fastChannelEnabled) {
                findViewById<LinearLayout>(R.id.llPrivilegeContainer).makeGone()
            } else {
                findViewById<LinearLayout>(R.id.llPrivilegeContainer).makeVisible()
            }
            findViewById<TextView>(R.id.tvPrivilegeLabel).text = if (info.cardAvailable()) {
                LanguageManager.instance.getText("privilege_has_got") ?: "已享权益："
            } else {
                LanguageManager.instance.getText("privilege_will_get") ?: "开通即享："
            }
            findViewById<TextView>(R.id.tvPassIdBlocked).makeGone()
            findViewById<ImageView>(R.id.ivPlayCard).makeVisible()
            findViewById<ImageView>(R.id.ivCardStatus).setImageResource(
                if (info.cardAvailable()) R.drawable.ic_main_page_play_card_enable else R.drawable.ic_main_page_play_card_disable
            )
            // With no play card the status is empty text. When cardAlmostDisable is true, the
            // whole message is colored red.
            val builder = SpannableStringBuilder(info.playCard?.shortMsg ?: "")
            if (info.playCard?.cardAlmostDisable() == true) {
                builder.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.red_F96149)
                    ), 0, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            findViewById<TextView>(R.id.tvCardStatus).text = builder
            findViewById<TextView>(R.id.btnBuyCard).text = if (info.cardAvailable()) {
                getStringById(context, R.string.zennorio_wallet_card_renew)
            }else {
                getStringById(context, R.string.zennorio_wallet_card_open)
            }

            // The avatar, status text, status icon and buy button all open the play card dialog,
            // passing the clicked view.
            arrayOf<View>(
                findViewById<ImageView>(R.id.mMyAvatar),
                findViewById<TextView>(R.id.tvCardStatus),
                findViewById<ImageView>(R.id.ivCardStatus),
                findViewById<TextView>(R.id.btnBuyCard)
            ).forEach {
                it.setOnClick {
                    ServiceLocator.get(PayService::class.java)?.showPlayCardDialog(context, it)
                }
            }
        }
    }

    /**
     * Shows a newly downloaded background if one differs from the image in use. For example,
     * in-use "a" and downloaded "b" decodes file b, shows it and sets in-use to "b". With no newer
     * download, force redraws the in-use image.
     */
    private fun loadGameBackground(force: Boolean) {
        val savedMD5 = SPUtils.getInstance().getString("key_md5_kv_in_use", "")
        val localMD5 =
            SPUtils.getInstance().getString("key_md5_kv_recentest_downloaded", "")
        if (!localMD5.isNullOrEmpty() && (savedMD5.isNullOrEmpty() || savedMD5 != localMD5)) {
            val backgroundFile = FileCache.getFile(context, localMD5)
            try {
                // decodeFile returns null for an unreadable image instead of throwing, so the
                // catch runs only on an exception.
                val bitmap = BitmapFactory.decodeFile(backgroundFile.absolutePath)
                findViewById<ImageView>(R.id.ivGameBackground).setImageBitmap(bitmap)
                SPUtils.getInstance().put("key_md5_kv_in_use", localMD5)
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing the downloaded key makes the next fetchBackground treat the image as
                // missing and download it again.
                SPUtils.getInstance().put("key_md5_kv_recentest_downloaded", "")
            }
            // Returning here keeps the force branch from redrawing the older image over the one
            // just shown.
            return
        }
        // 没有新下载的背景时，按需重新显示正在使用的背景
        if (force && !savedMD5.isNullOrEmpty()) {
            val bitmap = BitmapFactory.decodeFile(FileCache.getFile(context, savedMD5).absolutePath)
            findViewById<ImageView>(R.id.ivGameBackground).setImageBitmap(bitmap)
        }
    }

    /**
     * Every callback except onDialogShown dismisses the loading dialog. No update, cancel and
     * failure go on to checkMaintenance; onAgreeResult only dismisses the dialog and does not
     * continue the chain.
     */
    private fun checkUpgrade(dialog: LoadingDialog) {
        UpgradeManager.checkUpgrade(activity, object : UpgradeCallback {
            override fun onNoUpdate() {
                dialog.dismiss()
                checkMaintenance(dialog)
            }

            override fun onAgreeResult(isAgree: Boolean) {
                dialog.dismiss()
            }

            // A cancelled upgrade closes the dialog before maintenance is checked.
            override fun onCancelled() {
                dialog.dismiss()
                checkMaintenance(dialog)
            }

            override fun onFailed() {
                dialog.dismiss()
                checkMaintenance(dialog)
            }

            override fun onDialogShown() {
            }
        }, type = 1)
    }

    /**
     * 有维护公告时弹出提示，否则继续刷新
     */
    private fun checkMaintenance(dialog: LoadingDialog) {
        // A maintenance notice counts only when both title and content are non-empty. It then
        // shows a non-cancellable message whose only button finishes the activity, and refreshAll
        // is not run. With no notice, or on any request error, the chain continues to refreshAll.
        RetrofitClient.getOrCreate(CloudApi::class.java).getAppMaintenance().applySchedulers()
            .subscribe({
                val info = it.data.info?.takeIf { maintenance ->
                    !maintenance.title.isNullOrEmpty() && !maintenance.content.isNullOrEmpty()
                }
                if (info != null) {
                    dialog.dismiss()
                    MessageView(activity).apply {
                        setTitleText(info.title)
                        setMessage(info.content)
                        setCancelable(false)
                        setConfirmText(activity.getString(R.string.exit))
                        setAutoDismiss(false)
                        setConfirmAction { activity.finish() }
                    }.show()
                    return@subscribe
                }
                refreshAll()
            }, ErrorHandler { _, _ ->
                refreshAll()
            }).bindTo(activity)
    }

    /**
     * A null info clears the tip only once the stored announcement's endTime, in seconds, has been
     * reached; with endTime 1000 and a clock of 999500 ms, 999 is less than 1000, so the tip
     * stays. An id of 0 is treated as none and marked read. An id already in the read list returns
     * without touching the tag or the icon.
     */
    private fun updateAnnouncement(info: AnnouncementInfo?) {
        if (info == null) {
            val tag = findViewById<FrameLayout>(R.id.btnMsg).getTag(R.id.tag_announcement_info)
            if (tag != null) {
                val current = tag as? AnnouncementInfo
                if (current != null && System.currentTimeMillis() / 1000 >= current.endTime) {
                    findViewById<TextView>(R.id.tvAnnouncementTip).makeGone()
                    findViewById<ImageView>(R.id.ivMsg).setImageResource(R.drawable.ic_nav_light_message)
                }
            }
            return
        }
        if (info.id == 0L) {
            markAnnouncementRead()
            return
        }
        val setOfAnnouncementID =
            SPUtils.getInstance().getString("key_set_of_announcement_id_json", "")
        val savedSet = setOfAnnouncementID?.let {
            GSON.fromJson<MutableList<String>>(
                it,
                object : TypeToken<MutableList<String>>() {}.type
            ) ?: ArrayList()
        } ?: ArrayList()
        // 已读过的公告不再提示
        if (savedSet.contains(info.id.toString())) {
            return
        }
        // The tag is stored before the icon loads, so markAnnouncementRead can find this
        // announcement as soon as the button is tapped.
        findViewById<FrameLayout>(R.id.btnMsg).setTag(R.id.tag_announcement_info, info)
        // The icon skips the memory cache but uses the disk cache. An animated GIF is set to loop
        // without end, any other drawable is shown as is, and a failed load falls back to the
        // default icon.
        Glide.with(activity).load(info.icon).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : SimpleTarget<Drawable>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    findViewById<ImageView>(R.id.ivMsg).setImageResource(R.drawable.ic_nav_light_message)
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    (resource as? GifDrawable)?.apply {
                        setLoopCount(-1)
                        findViewById<ImageView>(R.id.ivMsg).setImageDrawable(this)
                        start()
                    } ?: run {
                        findViewById<ImageView>(R.id.ivMsg).setImageDrawable(resource)
                    }
                }
            })
        // The tip text is shown only when words is not blank.
        if (info.words.isNotBlank()) {
            findViewById<TextView>(R.id.tvAnnouncementTip).makeVisible()
            findViewById<TextView>(R.id.tvAnnouncementTip).text = info.words
        } else {
            findViewById<TextView>(R.id.tvAnnouncementTip).makeGone()
        }
    }

    /**
     * Removing pending runs before posting keeps a single poll chain alive, even when login
     * succeeds more than once.
     */
    private fun startAutoRefresh() {
        mainHandler.removeCallbacks(autoRefreshTask)
        mainHandler.post(autoRefreshTask)
    }

    /**
     * Listens to the whole process lifecycle. ON_STOP sets backgrounded, and ON_START requests
     * game login only after the app has gone to the background at least once. The flag is never
     * reset, so every later return to the foreground sends the request.
     */
    private fun registerLifecycleObserver() {
        val lifecycle = ProcessLifecycleOwner.get()
        lifecycle.lifecycle.addObserver(object : LifecycleObserver {
            var backgrounded = false
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onBackgroundFromSystem() {
                LogUtils.log("onBackgroundFromSystem")
                backgrounded = true
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onForegroundFromSystem() {
                LogUtils.log("onForegroundFromSystem")
                if (backgrounded) {
                    requestGameLogin()
                }
            }
        })
    }

    /**
     * Only asks AnnouncementManager to refresh the wallet.
     */
    private fun refreshRedDot() {
        AnnouncementManager.refreshWallet()
    }

    /**
     * When the user info area reaches the launcher button, it is scaled down to fit. For example,
     * a button top of 900, layout top of 500, 30 px of spacing and a height of 400 give (900 - 500
     * - 30) / 400 = 0.925. The auto-select row is then shifted by 0.075 of the layout's width. A
     * scale of 0 or less leaves the views unchanged.
     */
    private fun adjustUserInfoLayout() {
        findViewById<FrameLayout>(R.id.userInfoLayout).post {
            LogUtils.log("bottom : ${findViewById<FrameLayout>(R.id.userInfoLayout).bottom} , " +
                    "top : ${findViewById<ImageView>(R.id.btnLauncher).top}")
            // 用户信息区域与启动按钮重叠时，按剩余空间缩小用户信息区域
            if (findViewById<FrameLayout>(R.id.userInfoLayout).bottom >= findViewById<ImageView>(R.id.btnLauncher).top) {
                val btnTop = findViewById<ImageView>(R.id.btnLauncher).top
                val layoutTop = findViewById<FrameLayout>(R.id.userInfoLayout).top
                val layoutHeight = findViewById<FrameLayout>(R.id.userInfoLayout).height
                val spaceHeight = 10.dpToPx()
                // The available space is divided as a Float, so a shortfall below one full height
                // gives a fractional scale.
                val resultScale = (btnTop - layoutTop - spaceHeight).toFloat() / layoutHeight
                LogUtils.log("btnTop : $btnTop , layoutTop : $layoutTop , layoutHeight : $layoutHeight , resultScale : $resultScale")
                if (resultScale <= 0) {
                    return@post
                }
                findViewById<FrameLayout>(R.id.userInfoLayout).run {
                    scaleX = resultScale.toFloat()
                    scaleY = resultScale.toFloat()
                }
                if (resultScale != 1f) {
                    (findViewById<LinearLayout>(R.id.btnAutoSelectRecommend)).translationX = ((1 - resultScale) * findViewById<FrameLayout>(R.id.userInfoLayout).width).toFloat()
                }
            }
        }
    }

    /**
     * Kept so onResume can close the dialog once notifications have been enabled.
     */
    private var noticeDialog: NoticeDialog? = null
    /**
     * Shown only when notifications are off and more than 14 days have passed since the saved
     * close time; with no saved time the default 0 always exceeds that, so the dialog shows.
     */
    private fun showNoticeDialog() {
        val lastTimeClose = SPUtils.getInstance().getLong("key_last_time_close", 0)
        val isNotificationEnabled = isNotificationEnabled(activity)
        if (!isNotificationEnabled && System.currentTimeMillis() - lastTimeClose > TimeUnit.DAYS.toMillis(14)) {
            noticeDialog = NoticeDialog(activity)
            noticeDialog?.show()
        }
    }

    /**
     * Each notification's msg is parsed as NotificationMsg JSON. A null parse or an unsupported
     * message is skipped, and every remaining one opens its own RewardDialog, so several dialogs
     * can open at once.
     */
    private fun showNotifications(notifications: List<Notification>) {
        notifications.forEach {
            // 只显示当前客户端支持的消息
            val rewardDialogData = GSON.fromJson(it.msg, NotificationMsg::class.java)?.takeIf { msg ->
                msg.isSupport
            } ?: return@forEach
            RewardDialog(activity, it.id, rewardDialogData).show()
        }
    }
}
