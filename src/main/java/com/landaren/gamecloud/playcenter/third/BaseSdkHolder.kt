/*
 * Handles a cloud game session's traffic with the game: it routes incoming JSON messages, answers
 * them through sendMsgToGame, runs keep-alive timers, and drives the network, idle and exit
 * dialogs. Incoming text is parsed into a GameDataEntity and passed to dispatchGameData. There,
 * interceptGameData can first consume storage, clipboard and image-save requests. The rest goes to
 * reflective WebView calls, to invoke commands that are handled locally or forwarded, or to
 * return-style calls that are answered at once. init must run first, because it resets state and
 * binds the WalletViewModel whose activity and LiveData many other methods read. Loaded and shown
 * WebViews are tracked in a list and a stack, so dialogs can wait while a non-fullscreen page is
 * on top. Outgoing close and response messages update that stack and detect payment success.
 */
package com.landaren.gamecloud.playcenter.third

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.landaRen.cloudgames.yt.R
import channel.ChannelInfoManager
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackEnterGame
import com.landaren.zennorio.track.TrackExit
import com.landaren.zennorio.track.TrackHelper
import com.landaren.zennorio.track.TrackPictureDownloadEnd
import com.landaren.zennorio.track.TrackPictureDownloadStart
import com.landaren.zennorio.track.TrackPictureSaveEnd
import com.landaren.zennorio.track.TrackPlayerNoActionEnd
import com.landaren.zennorio.track.TrackPlayerNoActionOutKnockWindow
import com.landaren.zennorio.track.TrackPlayerNoActionStart
import com.landaren.zennorio.track.TrackPlayerNoGameActionEnd
import com.landaren.zennorio.track.TrackPlayerNoGameActionStart
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.INoticeModule
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.entity.GameKeepAliveBean
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.playcenter.main.MainActivity.NoticeParams
import config.CloudGameConfig
import app.dialog.BackInterceptActivity as BaseDialog
import app.dialog.MessageView
import ui.dialog.NetworkDialogFactory
import helper.NetworkStateTracker
import com.landaren.zennorio.commonlib.utils.LanguageManager as LocalizationManager
import image.ImageSaver
import app.log.Logger
import patch.PatchDialogConfig
import io.reactivex.Observable
import com.sytarix.gamesdk.listener.WLPluginUpdateListener
import quality.StreamQualityController
import app.unity.PlayConfig
import report.DeviceInfoProvider
import report.NetStateHolder
import app.zennorio.report.LoginSession
import app.tracking.trackActionWithBody
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.common.util.AppUtil as AppUtils
import app.common.util.CommonUtils
import utils.FileStore
import com.landaRen.support.utils.GsonUtils
import app.common.util.PreferenceWriter as PreferenceUtils
import app.base.WalletViewModel
import app.base.ProfileState as NetStateBean
import java.io.File
import java.lang.reflect.Method
import java.util.Stack
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds per-session state for one game run; init binds it to a WalletViewModel and resetState
 * clears it. The keep-alive tickers run on the RxJava computation scheduler, so their counters and
 * no-operation LiveData updates happen off the caller's thread.
 */
abstract class BaseSdkHolder : SdkHolderService {

    /**
     * Message types that resolveActionKey labels by their own name, without looking into the
     * nested payload.
     */
    private val cloudDataTypes = listOf(
        "cloud_transmit_data", "cloud_set_data", "cloud_get_data"
    )

    /**
     * Nested command names that resolveActionKey reports together with the outer type, for example
     * "invoke , login_enter_game".
     */
    private val loginEventTypes = listOf(
        "login_enter_game", "login_will_enter_game"
    )

    /**
     * Set true by onGameStart and false by exitGame and resetState. onGameStart records the start
     * time only on the false-to-true change, and start error reports include the current value.
     */
    var gameStarted: Boolean = false
    /**
     * Bound by init. It is null before init and after resetState, and then every viewModel?. call
     * is skipped and getActivity returns null.
     */
    var viewModel: WalletViewModel? = null
    /**
     * Transaction number attached to tracking events; it is read with orEmpty, so a null value is
     * tracked as an empty string.
     */
    var transNo: String? = null
    /**
     * Created in init only when this instance is a WLSdkHolder; otherwise it stays null.
     */
    var reconnectManager: ReconnectManager? = null
    /**
     * Index of the outstanding login_pay invoke, with -999999 meaning none. sendMsgToGame compares
     * response indexes against it and sets it back to -999999 after a match.
     */
    var pendingInvokeIndex = -999999

    /**
     * Set by onNoOperation and cleared by noOperationEnd, onNoOperationTimeout and
     * onStartGameError, so the start event is tracked only once per idle period.
     */
    var inNoOperation = false // 用于标记是否处于无操作状态
    /**
     * Millisecond timestamp of the current idle period's start, set back by the idle time already
     * reported; -1 when no period is open.
     */
    var noOperationStartTime: Long = -1
    /**
     * Subtracted from the requested game keep-alive duration in keepGameAlive; getBoxKeepAliveTime
     * overwrites it from remote config within 1 to 30.
     */
    var keepAliveTime = 5 // 单位为分钟
    /**
     * Holds the last enabled cloud_keep_alive request with its arrival timestamp, so the matching
     * disable can track how long it lasted; cleared on disable and in exitGame.
     */
    var keepAliveBean: GameKeepAliveBean? = null

    /**
     * Capacity of the bad-network sample queue; the tip logic runs only when it lies between 1 and
     * 600.
     */
    private var pointQueueLength = Box.getInt("length_point_queue", 180)
    /**
     * Created on the first qualifying network sample and dropped by resetState.
     */
    private var badNetworkQueue: BadNetworkQueue? = null
    /**
     * Limits how often the bad-network tip may appear; resetState replaces it with a new tracker.
     */
    private var networkStateTracker = NetworkStateTracker()
    /**
     * Share of bad samples that triggers the tip; a value below 0 or above 1 switches the tip
     * logic off.
     */
    private var badNetworkRatio = Box.getFloat("ratio_show_bad_network_tip", 0.6F)
    /**
     * Remote switch for the bad-network tip, off by default.
     */
    private var badNetworkTipEnabled = Box.getBoolean("enable_bad_network_tip", false)

    /**
     * Pages that have been loaded but not yet shown, in load order; show moves the first entry
     * with the matching name onto webViewStack.
     */
    private var webViewInfos = mutableListOf<WebViewInfo>()
    /**
     * Shown pages, newest on top. While a non-fullscreen page is on top, the dialog methods store
     * themselves in pendingAction. sendMsgToGame runs that action once the stack is empty or a
     * fullscreen page is on top.
     */
    private var webViewStack = Stack<WebViewInfo>()

    // 等待非全屏 WebView 关闭后再执行的操作
    private var pendingAction: () -> Unit = {}

    /**
     * Foreground keep-alive ticker; treated as running while it is non-null and not disposed.
     */
    private var keepAliveDisposable: Disposable? = null
    /**
     * Remaining foreground ticks for keepAlive; set to 5 on start and again when the app returns
     * to the foreground after waiting.
     */
    private var keepAliveRemaining = 5 // 单位为分钟
    /**
     * True while ticks arrive with the app in the background; the next foreground tick then resets
     * keepAliveRemaining.
     */
    private var keepAliveWaiting = false
    /**
     * Started by keepGameAlive for a cloud_keep_alive request; a new request disposes the previous
     * one first.
     */
    private var gameKeepAliveDisposable: Disposable? = null  // 用于游戏保活
    /**
     * Remaining ticks for keepGameAlive, set to the requested duration minus keepAliveTime.
     */
    private var gameKeepAliveRemaining = 15 // 单位为分钟
    /**
     * Ticker without a limit, used only in debuggable builds.
     */
    private var debugKeepAliveDisposable: Disposable? = null

    /**
     * Picks the game keep-alive length in minutes. In debug mode a non-empty debug setting
     * replaces the argument. A null result falls back to the keep_alive_duration box value
     * (default 15), and any value outside 1 to 60 becomes 15. For example, a request of 90 gives
     * 15, and null with a box value of 30 gives 30.
     */
    fun getKeepAliveDuration(duration: Int?): Int {
        var keepAliveDuration = duration
        if (CommonUtils.isDebugMode()) {
            if (CloudGameConfig.getDebugKeepAliveDuration().isNotEmpty()) {
                keepAliveDuration = CloudGameConfig.getDebugKeepAliveDuration().toInt()
            }
        }
        val value = keepAliveDuration ?: Box.getInt("keep_alive_duration", 15)
        return if (value in 1..60) value else 15
    }

    /**
     * Reads android.default from the keep_alive_config JSON and stores it in keepAliveTime,
     * replacing values outside 1 to 30 with 5; for example, 45 becomes 5. If the config is absent
     * or malformed, the exception path leaves keepAliveTime unchanged and returns it.
     */
    fun getBoxKeepAliveTime(): Int {
        try {
            val configKeepAliveTime = JSONObject(Box.getString("keep_alive_config", ""))
                .getJSONObject("android")
                .getInt("default")
            keepAliveTime = if (1 > configKeepAliveTime || 30 < configKeepAliveTime) 5 else configKeepAliveTime
            Logger.info("getBoxKeepAliveTime: configKeepAliveTime = $configKeepAliveTime, mKeepAliveTime = $keepAliveTime")
        } catch (e: Exception) {
            Logger.info("getBoxKeepAliveTime error: mKeepAliveTime = $keepAliveTime")
        }
        return keepAliveTime
    }

    // 获取游戏数据指定标识
    fun resolveActionKey(entity: GameDataEntity, decrypt: String): String {
        // Cloud data messages are labelled by their type alone.
        if (cloudDataTypes.contains(entity.f)) return entity.f
        // If the payload does not parse as a nested entity, the raw decrypted text is used as the
        // label.
        val sdkPEntity = GsonUtils.toBean(entity.p, GameDataEntity.SdkPEntity::class.java) ?: return decrypt
        // Login enter events get a combined label such as "invoke , login_will_enter_game"; every
        // other nested command falls back to the full decrypted text.
        return if (loginEventTypes.contains(sdkPEntity.f)) "${entity.f} , ${sdkPEntity.f}" else decrypt
    }

    /**
     * Only a WalletViewModel is accepted; any other ViewModel leaves the holder untouched.
     * resetState runs before the new view model is stored, so values from an earlier session
     * cannot carry into this one.
     */
    override fun init(viewModel: ViewModel, transNo: String) {
        if (viewModel is WalletViewModel) {
            resetState()
            this.viewModel = viewModel
            this.transNo = transNo
            // The safe cast gives a reconnect manager only to WLSdkHolder instances.
            reconnectManager = (this as? WLSdkHolder)?.let { ReconnectManager(viewModel, it) }
            this.viewModel?.run {
                // The observer is tied to the activity's lifecycle. It runs for every bitrate
                // selection, both the one republished by onGameStart and those coming from the
                // quality controller callback set below.
                getBitrateData().observe(activity, Observer<FloatMlRecyclerViewBean> { mData ->
                    DeviceInfoProvider.instance.reportStep(
                        providerName(),
                        mutableMapOf(),
                        ZennoRioStep.CHOICE_BITRATE,
                        mData.toString()
                    )
                    Logger.info("设置码率：$mData")
                    // The top value is recorded for network reporting whatever the quality mode.
                    NetStateHolder.setBitrateTop(mData.top)

                    // The saved quality mode chooses the lower bound. In mode 2, fluentBottom from
                    // the bitrate config is used when that config exists; every other case uses
                    // the selection's own bottom. For example, a selection with bottom 2000 and
                    // top 8000, in mode 2 with fluentBottom 1000, calls setBitrate(1000, 8000).
                    when (PreferenceUtils.getInt(AppUtils.getApplication(), "mihoyo_app_last_select_quality_mode")) {
                        1 -> {
                            setBitrate(mData.bottom, mData.top)
                        }
                        2 -> {
                            // 流畅优先
                            val config = CloudGameConfig.getBitrateConfig()
                            if (config != null) {
                                setBitrate(config.fluentBottom, mData.top)
                            } else {
                                setBitrate(mData.bottom, mData.top)
                            }
                        }
                        else -> {
                            setBitrate(mData.bottom, mData.top)
                        }
                    }
                })
            }
            // Routes the quality controller's choices into the same LiveData, so they pass through
            // the observer above and end in setBitrate.
            StreamQualityController.instance.onBitrateSelected = { viewModel.getBitrateData().postValue(it) }
            openAutoReconnectServer(false)
            setVideoScreen(0)
        }
    }

    /**
     * Reports a start failure with both error codes and whether the game screen had already
     * started. It then clears the started state, dismisses open dialogs and hides the idle prompt.
     */
    fun onStartGameError(code: Int, aliCode: String?, msg: String?) {
        Logger.info("startGameError:code:$code, msg:$msg,p2:$aliCode")
        DeviceInfoProvider.instance.reportStep(
            providerName(),
            mutableMapOf(),
            ZennoRioStep.GAME_ERROR,
            "obrevo_code:$code,obrevo_msg:$msg,alicode:$aliCode,isStartGameScreenSuccess:$gameStarted"
        )
        viewModel?.getGameStartedData()?.setValue(false)
        viewModel?.getDialogDismissData()?.postValue(null)
        inNoOperation = false
        // Clearing inNoOperation means the next idle callback tracks a new start event.
        viewModel?.getNoOperationData()?.setValueSafely(Pair(false, 0))
    }

    /**
     * Always forwards the sample to the network info state. If the tip is enabled and its settings
     * are in range, it adds a GOOD or BAD point to a rolling queue. When the queue reports the bad
     * share above the ratio, the queue is cleared, and the tip is shown only if
     * networkStateTracker allows it.
     */
    fun onNetStateChanged(netStateBean: NetStateBean) {

        // 无论是否展示，都需要更新
        viewModel?.getNetworkInfo()?.states?.postValue(netStateBean)

        // A queue length outside 1 to 600 or a ratio outside 0 to 1 skips the queue for this
        // sample.
        if (badNetworkTipEnabled &&
            (pointQueueLength in 1..600) &&
            !(badNetworkRatio < 0) &&
            !(badNetworkRatio > 1)
        ) {
            // 加入队列
            badNetworkQueue = badNetworkQueue ?: BadNetworkQueue(pointQueueLength)
            // A sample is good only when both limit and priority are below 3 and the frame level
            // is not low. For example, limit 2 with priority 3 gives a maximum of 3, so the point
            // is BAD.
            val pointHandle = when {
                (Math.max(netStateBean.limit, netStateBean.priority) < 3) && !isBadFps(netStateBean) -> {
                    BadNetworkQueue.PointHandle.GOOD
                }
                else -> {
                    Logger.warn("BadNetwork : delayLevel = ${netStateBean.limit}, lossLevel = ${netStateBean.priority}, isBadFps = ${isBadFps(netStateBean)}")
                    BadNetworkQueue.PointHandle.BAD
                }
            }
            badNetworkQueue?.addPoint(pointHandle)

            // Clearing the queue means the next tip needs a new run of samples instead of firing
            // on every later bad point.
            if (badNetworkQueue?.isBadRatioAbove(badNetworkRatio) == true) {
                // 重置队列
                badNetworkQueue?.clear()
                // 判断时间间隔
                if (networkStateTracker.canShowTip()) {
                    // 记录弹窗成功时间
                    networkStateTracker.updateShowTime(System.currentTimeMillis())
                    // When a lower bitrate or frame rate is still selected, the tip offers to
                    // change bitrate and shows a close button (type 5); otherwise it is a plain
                    // acknowledgement (type 9). The Runnable checks isBitrateChanged again when
                    // tapped, since the selection may change while the notice is open.
                    viewModel?.getTopNoticeData()?.setValueSafely(
                        NoticeParams(
                            if (isBitrateChanged())
                                LocalizationManager.getStringOrDefault(
                                    "notice_bad_network",
                                    LocalizationManager.getString("default_bad_network_tip")
                                )
                            else
                                LocalizationManager.getStringOrDefault(
                                    "notice_worse_network",
                                    LocalizationManager.getString("default_worse_network_tip")
                                ),
                            if (isBitrateChanged()) {
                                LocalizationManager.getString("game_change_bitrate")
                            } else {
                                LocalizationManager.getString("common_i_know")
                            },
                            Runnable {
                                // 判断是否改变了码率
                                if (isBitrateChanged()) {
                                    StreamQualityController.instance.adjustBitrate(true)
                                }
                            },
                            7L,
                            showClose = isBitrateChanged(),
                            onShown = null,
                            type = if (isBitrateChanged()) 5 else 9
                        )
                    )
                }
            }
        }
    }

    // 帧率低于所选帧率的一半（未选时 60）
    private fun isBadFps(netStateBean: NetStateBean): Boolean =
        netStateBean.level < (PreferenceUtils.getInt(AppUtils.getApplication(), "mihoyo_app_last_select_fps").takeIf { it > 0 } ?: 60) / 2

    // 当前选择的码率或帧率是否不是最高档
    private fun isBitrateChanged(): Boolean {
        // If the list is non-empty and its last entry is not selected, the answer is true at once.
        // Otherwise the saved frame rate is compared with the lowest-fps preference, and either
        // one counts as 60 when zero or negative. For example, saved 30 against lowest 60 returns
        // true.
        val bitrateList = CloudGameConfig.getBitrateList()
        if (bitrateList.isNotEmpty()) {
            val lastBitrate = bitrateList.lastOrNull()
            if (lastBitrate == null || !lastBitrate.selected) {
                return true
            }
        }
        val selectFps =
            PreferenceUtils.getInt(AppUtils.getApplication(), "mihoyo_app_last_select_fps").run { if (this > 0) this else null } ?: 60
        val lowestFps =
            PreferenceUtils.getInt(AppUtils.getApplication(), "mihoyo_app_lowest_fps").run { if (this > 0) this else null } ?: 60
        return selectFps != lowestFps
    }

    /**
     * Only in debug mode is the decrypted text parsed and handed to dispatchGameData; in other
     * builds, or when parsing yields null, the text is dropped.
     */
    fun dispatchEncrypted(decrypt: String) {
        if (CommonUtils.isDebugMode()) {
            GsonUtils.toBean(decrypt, GameDataEntity::class.java)
                ?.also { entity ->
                    dispatchGameData(entity, decrypt)
                }
        }
    }

    /**
     * Main router for messages from the game. After the step report, interceptGameData gets the
     * first chance. The rest is split by the outer f value: "webview" calls a static method by
     * reflection, and "invoke" either handles the nested command here or forwards it to
     * TorviNorManager.invoke. Any other value is answered right away with an
     * on_get_invoke_response that carries entity.i as index.
     */
    fun dispatchGameData(entity: GameDataEntity, decrypt: String) {

        // Without a bound activity the message is ignored entirely, including the step report.
        val activity = getActivity() ?: return

        DeviceInfoProvider.instance.reportStep(providerName(), mutableMapOf(), ZennoRioStep.GAME_SEND_MSG_TO_APP, resolveActionKey(entity, decrypt))

        // A consumed message stops here.
        if (interceptGameData(entity)) return

        // The nested payload is parsed once and shared by all branches; its f may be rewritten
        // below before it is used.
        val sdkPEntity = GsonUtils.toBean(entity.p, GameDataEntity.SdkPEntity::class.java)

        if (TextUtils.equals("webview", entity.f)) {
            // The nested p is also read as a map whose entries become the reflective call's
            // arguments, in the map's iteration order.
            val webViewParams = GsonUtils.toBean(sdkPEntity.p, Map::class.java)

            // 通过反射调用 MiHoYoWebview 的同名静态方法
            val classes = ArrayList<Class<*>>()
            val args = ArrayList<Any>()
            // init takes the activity as its first argument, placed before any map arguments.
            if (sdkPEntity.f == "init") {
                classes.add(Activity::class.java)
                args.add(activity)
            }
            // load records the page by name with a fullscreen flag, so later dialogs can tell
            // whether it covers the screen.
            if (sdkPEntity.f == "load") {
                val paramObj = JSONObject(sdkPEntity.p)
                val webViewUrl = paramObj.getString("url")
                val webViewName = paramObj.getString("name")
                // A page counts as fullscreen when either the mode or the win_mode query parameter
                // equals "fullscreen", so a url ending in ?win_mode=fullscreen gives true; a parse
                // failure counts as not fullscreen.
                val fullScreen = try {
                    val parse = Uri.parse(webViewUrl)
                    (parse.getQueryParameter("mode") ?: "") == "fullscreen" ||
                            (parse.getQueryParameter("win_mode") ?: "") == "fullscreen"
                } catch (e: Exception) {
                    false
                }

                webViewInfos.add(WebViewInfo(webViewName, webViewUrl, fullScreen))
            }
            // show starts the foreground keep-alive and moves the loaded entry onto the stack;
            // sendMsgToGame cancels the keep-alive when the last shown page closes.
            if (sdkPEntity.f == "show") {
                Logger.info("call webview show , should keepAlive for game")
                keepAlive()
                val currentWebViewName = JSONObject(sdkPEntity.p).getString("name") ?: ""
                val result = webViewInfos.find { webView ->
                    webView.name == currentWebViewName
                }
                // Only the first loaded entry with this name moves; a name that was never loaded
                // leaves the stack unchanged.
                if (result != null) {
                    webViewInfos.remove(result)
                    if (webViewStack.push(result) == null) {
                        Logger.info("Show un-loaded WebView. Shouldn't happen")
                    }
                } else {
                    Logger.info("Show un-loaded WebView. Shouldn't happen")
                }
            }
            if (webViewParams != null) {
                // Generic map parsing turns numbers into Double, so they are narrowed to Int; for
                // example, 3.0 becomes 3 and is looked up as an int parameter. Boxed values use
                // their primitive class when one exists. Any null value ends the whole dispatch
                // without a call.
                for (entry in webViewParams.entries) {
                    if (entry.value != null) {
                        var value = entry.value!!
                        if (value is Double) value = value.toInt()
                        classes.add(value::class.javaPrimitiveType ?: value.javaClass)
                        args.add(value)
                    } else {
                        return
                    }
                }
            }

            // The pre_load command is renamed to preload before the name is camel-cased for
            // lookup.
            if (sdkPEntity.f == "pre_load") sdkPEntity.f = "preload"

            // An exact signature lookup is tried first. If it throws, the declared methods are
            // scanned for one with the same camel-cased name whose parameters accept the arguments
            // according to matchesParams.
            val method = try {
                MiHoYoWebview::class.java.getDeclaredMethod(CommonUtils.toCamelCase(sdkPEntity.f), *(classes.toTypedArray()))
            } catch (e: Exception) {
                val methods = MiHoYoWebview::class.java.declaredMethods
                var temp: Method? = null
                for (m in methods) {
                    if (m.name == CommonUtils.toCamelCase(sdkPEntity.f) &&
                        matchesParams(m, args)
                    ) {
                        temp = m
                        break
                    }
                }
                temp
            }
            if (method != null) {
                // The receiver is null, so the found method is called without an instance. A
                // non-null return value is sent back as an invoke response keyed by entity.i; a
                // null result sends nothing.
                val result = method.invoke(null, *(args.toTypedArray()))
                if (result != null) {
                    AndroidDataEntity().apply {
                        f = "on_get_invoke_response"
                        p = GsonUtils.toString(mapOf("index" to entity.i, "data" to result))
                    }.also {
                        sendMsgToGame(GsonUtils.toString(it))
                    }
                }
            } else {
                Logger.info("Cannot find the method ${CommonUtils.toCamelCase(sdkPEntity.f)}")
                // Debuggable builds throw on an unknown method; other builds report the method
                // name as an error and continue.
                if (CommonUtils.isDebuggable(activity)) {
                    throw RuntimeException("Cannot find the method ${CommonUtils.toCamelCase(sdkPEntity.f)}")
                } else {
                    DeviceInfoProvider.instance.reportError(
                        mutableMapOf(
                            "module" to "WebViewSdkInvokeError",
                            "methodName" to sdkPEntity.f
                        )
                    )
                }
            }
        } else if (TextUtils.equals("invoke", entity.f)) {
            // Init is renamed to login_init, which is the name forwarded at the end. Before that,
            // the game receives the box settings for image saving and clipboard reads.
            if (TextUtils.equals("Init", sdkPEntity.f)) {
                sdkPEntity.f = "login_init"
                AndroidDataEntity().also {
                    it.f = "on_set_box_config"
                    val json = JSONObject()
                    json.put("save_image_loading", Box.getBoolean("save_image_loading", true))
                    // The image save timeout must be between 1 and 99, otherwise 10 is sent; both
                    // 0 and 120 send 10. The clipboard timeout is sent as configured.
                    json.put("save_image_time_out",
                        Box.getInt("save_image_loading_timeout", 10).let { duration ->
                            if (duration > 0 && duration <= 99) {
                                duration
                            } else {
                                null
                            }
                        } ?: 10
                    )
                    json.put("get_clipboard_data_timeout", Box.getInt("get_clipboard_data_timeout", 3))
                    it.p = json.toString()
                }.run {
                    sendMsgToGame(GsonUtils.toString(this))
                }
            }
            // This check is separate from the chain below, so the rewritten command still reaches
            // TorviNorManager.invoke, with the environment wrapped together with a fixed game_biz
            // value.
            if (sdkPEntity.f == "all_set_env") {
                sdkPEntity.f = "all_set_env_and_gamebiz"
                sdkPEntity.p = GsonUtils.toString(mapOf("env" to sdkPEntity.p, "game_biz" to "hk4e_cn"))
            }
            // From here a single else-if chain picks at most one command. Enter-game events update
            // channel and attribution state, store role_id as the game uid and server_name as the
            // region, and then fall through to be forwarded.
            if (sdkPEntity.f == "login_enter_game" || sdkPEntity.f == "login_will_enter_game") {
                ChannelInfoManager.onEnterGame()

                val microAttribution = MHYCombo.attributionModule()
                microAttribution?.reportAttribution("event_3", mapOf())

                // 解析uid
                try {
                    // optString gives an empty string for a missing role_id, which leaves the
                    // stored uid unchanged; invalid JSON is only logged.
                    val uid = JSONObject(sdkPEntity.p).optString("role_id")
                    Logger.info("uid:$uid")
                    if (!TextUtils.isEmpty(uid)) {
                        LoginSession.gameUid = uid
                        TrackHelper.updateUserInfo()
                    }
                    val serverName = JSONObject(sdkPEntity.p).optString("server_name")
                    Logger.info("gameRegion = $serverName")
                    if (serverName.orEmpty().isNotEmpty()) {
                        PlayConfig.setRegion(serverName)
                    }
                } catch (e: JSONException) {
                    Logger.error("enter game parse json error", e)
                }
            } else if (sdkPEntity.f == "login_logout" || sdkPEntity.f == "login_logout_without_confirm") {
                // Logout commands are handled here and not forwarded.
                SdkLoginManager.instance.logoutWithoutConfirm()
                return
            } else if (sdkPEntity.f == "login_switch_role") { // 角色切换
                // A role switch shows a toast, records exit reason 6 when the activity is a
                // MainActivity, and closes the activity.
                AppUtils.showToast(LocalizationManager.getString("game_receive_game_logout"))
                (activity as? MainActivity)?.setExitReason(6)
                activity.finish()
                return
            } else if (sdkPEntity.f == "login_open_user_center") {
                // The user center request is answered only with an informational dialog.
                MessageView(activity).apply {
                    setTitleText(LocalizationManager.getString("comm_dialog_title_tip"))
                    setMessage(LocalizationManager.getString("sdk_user_center_content"))
                    setConfirmText(LocalizationManager.getString("common_i_know"))
                    setShowCancel(false)
                    setDismissListener(DismissDialogAction(this))
                }.show()
                return
            } else if (sdkPEntity.f.equals("cloud_set_sensor_level")) {
                // The payload is a level name looked up in the configured sensor levels. An
                // unknown name falls back to the default level, and without any sensor config
                // nothing is set.
                val levelName = sdkPEntity.p
                Logger.info("receive sensor command from game , key : $levelName")
                CloudGameConfig.getSensorLevels()?.let { config ->
                    val sensorLevel = config.levels[levelName]
                    if (sensorLevel != null) {
                        setCustomSensorParameter(sensorLevel.x, sensorLevel.y)
                        Logger.info("set sensor parameter to obrevo : (${sensorLevel.x} , ${sensorLevel.y})")
                    } else {
                        config.levels[config.defaultLevel]?.let {
                            setCustomSensorParameter(it.x, it.y)
                            Logger.info("set sensor parameter to obrevo (use default) : (${it.x} , ${it.y})")
                        }
                    }
                }
                return
            } else if (sdkPEntity.f.equals("login_get_product_list")) {
                // When the product list is blocked by cloud config, the game receives ret -1 and
                // nothing is forwarded; otherwise the command falls through to TorviNorManager.
                if (CloudConfig.isBlocked(activity, "cg.key_ingame_get_product_list")) {
                    AndroidDataEntity().also {
                        it.f = "on_get_invoke_response"
                        it.p = GsonUtils.toString(
                            mapOf(
                                "index" to entity.i,
                                "data" to GsonUtils.toString(
                                    mapOf(
                                        "ret" to -1,
                                        "msg" to "product list has been blocked by cloudys"
                                    )
                                )
                            )
                        )
                    }.also {
                        sendMsgToGame(GsonUtils.toString(it))
                    }
                    return
                }
            } else if (sdkPEntity.f.equals("launch_show_user_agreement_with_parameters")) {
                // The user agreement request is always answered here with ret 1.
                AndroidDataEntity().also {
                    it.f = "on_get_invoke_response"
                    it.p = GsonUtils.toString(
                        mapOf(
                            "index" to entity.i,
                            "data" to GsonUtils.toString(
                                mapOf(
                                    "ret" to 1,
                                    "msg" to "agree user agreement | not updated"
                                )
                            )
                        )
                    )
                }.also {
                    sendMsgToGame(GsonUtils.toString(it))
                }
                return
            } else if (sdkPEntity.f == "login_pay") {
                // A blocked payment is refused with a toast and ret -108. An allowed payment
                // stores entity.i in pendingInvokeIndex, so sendMsgToGame can match its response
                // and call onPaySuccess.
                if (CloudConfig.isBlocked(activity, "cg.key_ingame_payment")) {
                    AppUtils.showToast(LocalizationManager.getString("game_payment_is_blocked"))

                    AndroidDataEntity().also {
                        it.f = "on_get_invoke_response"
                        it.p = GsonUtils.toString(
                            mapOf(
                                "index" to entity.i,
                                "data" to GsonUtils.toString(
                                    mapOf(
                                        "ret" to -108,
                                        "msg" to "Cancel, ingame payment is blocked by cloudys"
                                    )
                                )
                            )
                        )
                    }.also {
                        sendMsgToGame(GsonUtils.toString(it))
                    }
                    return
                } else {
                    pendingInvokeIndex = entity.i
                }
            } else if (sdkPEntity.f == "all_set_language") {
                Logger.info("sdkEntity.f == all_set_language, call WLDefaultConfig.saveGameLanguageCode(${sdkPEntity.p})")
                // The language code is saved, and the command is still forwarded.
                CloudGameConfig.saveGameLanguageCode(sdkPEntity.p)
            } else if (sdkPEntity.f == "cloud_keep_alive") {
                // With enable true, the game keep-alive starts for the clamped duration and the
                // request is remembered with its arrival time. With enable false, the timer stops
                // and the remembered request's stage and elapsed seconds are tracked. A null
                // enable or a parse failure does nothing, and this command is never forwarded.
                try {
                    val bean = GsonUtils.toBean(sdkPEntity.p, GameKeepAliveBean::class.java)
                    when (bean.enable) {
                        true -> {
                            keepAliveBean = bean
                            bean.timestamp = System.currentTimeMillis()
                            keepGameAlive(false, getKeepAliveDuration(bean.duration))
                            // The tracked duration is in seconds, so 15 minutes is tracked as 900.
                            trackActionWithBody(
                                ActionType.PLAYER_NO_GAME_ACTION_START,
                                TrackPlayerNoGameActionStart(
                                    transNo.orEmpty(),
                                    bean.stage.orEmpty(),
                                    getKeepAliveDuration(bean.duration) * 60
                                )
                            )
                        }
                        false -> {
                            keepGameAlive(true, 0)
                            keepAliveBean?.also {
                                // Stage and start time come from the remembered request, while the
                                // duration comes from the disabling request.
                                trackActionWithBody(
                                    ActionType.PLAYER_NO_GAME_ACTION_END,
                                    TrackPlayerNoGameActionEnd(
                                        transNo.orEmpty(),
                                        it.stage.orEmpty(),
                                        getKeepAliveDuration(bean.duration) * 60,
                                        (System.currentTimeMillis() - it.timestamp) / 1000
                                    )
                                )
                            }
                            keepAliveBean = null
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    // Ignore
                }
                return
            }

            // Every invoke command that reaches this point, renamed ones included, is forwarded
            // with its index.
            TorviNorManager.instance.invoke(sdkPEntity.f, sdkPEntity.p, entity.i)
        } else {
            // Messages that are neither invoke nor webview get an immediate answer: cps comes from
            // ChannelInfoManager, uapc is always empty, and any other name calls invokeReturn,
            // where a null or empty result is sent as an empty string.
            if (sdkPEntity.f == "info_get_cps") {
                AndroidDataEntity().apply {
                    f = "on_get_invoke_response"
                    p = GsonUtils.toString(
                        mapOf(
                            "index" to entity.i,
                            "data" to ChannelInfoManager.getCps(activity)
                        )
                    )
                }.also {
                    sendMsgToGame(GsonUtils.toString(it))
                }
            } else if (sdkPEntity.f == "info_get_uapc") {
                AndroidDataEntity().apply {
                    f = "on_get_invoke_response"
                    p = GsonUtils.toString(
                        mapOf(
                            "index" to entity.i,
                            "data" to ""
                        )
                    )
                }.also {
                    sendMsgToGame(GsonUtils.toString(it))
                }
            } else {
                var result = TorviNorManager.instance.invokeReturn(sdkPEntity.f, sdkPEntity.p)
                if (TextUtils.isEmpty(result)) {
                    result = ""
                }
                AndroidDataEntity().apply {
                    f = "on_get_invoke_response"
                    p = GsonUtils.toString(
                        mapOf(
                            "index" to entity.i,
                            "data" to result!!
                        )
                    )
                }.also {
                    sendMsgToGame(GsonUtils.toString(it))
                }
            }
        }
    }

    /**
     * 判断是否拦截游戏数据
     *
     * @param entity 游戏数据实体
     * @return 如果返回true, 则数据不会继续被SDK的逻辑继续处理
     */
    fun interceptGameData(entity: GameDataEntity): Boolean {
        // invoke, invoke_return and webview messages are never intercepted. The cloud data,
        // pet_test, image transfer and clipboard types are handled here and return true. Any other
        // type returns false and continues through dispatchGameData.
        Logger.info("interceptGameData:$entity")
        if (entity.f == INVOKE_TYPE || entity.f == INVOKE_RETURN_TYPE || entity.f == WEBVIEW_TYPE) {
            return false
        }
        when {
            TextUtils.equals("cloud_set_data", entity.f) -> {
                // Each entry is stored in FileStore under its key, with the value's string form as
                // bytes. Null values are skipped, a payload that is not a map stores nothing, and
                // no response is sent.
                val dataMap = GsonUtils.toBean(entity.p, Map::class.java) as? Map<*, *>
                dataMap?.forEach {
                    val key = it.key.toString()
                    val value = it.value?.toString() ?: return@forEach
                    FileStore.save(
                        AppUtils.getApplication(),
                        key,
                        value.toByteArray()
                    )
                }
                return true
            }
            TextUtils.equals("cloud_get_data", entity.f) -> {
                // account_id is answered from the account module, which may give a null id; any
                // other key is read from FileStore, and the answer is sent from the read callback.
                if (entity.p == "account_id") {
                    AndroidDataEntity()
                        .apply {
                            f = "on_get_invoke_response"
                            p = GsonUtils.toString(
                                mapOf(
                                    "index" to entity.i,
                                    "data" to GsonUtils.toString(
                                        mapOf(
                                            "account_id" to MHYCombo.accountModule()?.getAccountId()
                                        )
                                    )
                                )
                            )
                        }
                        .also { data -> sendMsgToGame(GsonUtils.toString(data)) }
                } else {
                    FileStore.read(AppUtils.getApplication(), entity.p) {
                        AndroidDataEntity().apply {
                            f = "on_get_invoke_response"
                            p = GsonUtils.toString(
                                mapOf(
                                    "index" to entity.i,
                                    "data" to String(it)
                                )
                            )
                        }
                            .also { data -> sendMsgToGame(GsonUtils.toString(data)) }
                    }
                }
                return true
            }
            // pet_test echoes the payload back unchanged.
            TextUtils.equals("pet_test", entity.f) -> {
                AndroidDataEntity().apply {
                    f = "on_get_invoke_response"
                    p = GsonUtils.toString(
                        mapOf(
                            "index" to entity.i,
                            "data" to entity.p
                        )
                    )
                }.also { data ->
                    sendMsgToGame(GsonUtils.toString(data))
                }
                return true
            }
            TextUtils.equals("cloud_transmit_data", entity.f) -> {
                val imageSaveData: Map<*, *> = GsonUtils.toBean(entity.p, Map::class.java)
                // A transfer missing any of data, name, part or total is logged and consumed
                // without a response.
                if (imageSaveData.containsKey("data").not()
                    || imageSaveData.containsKey("name").not()
                    || imageSaveData.containsKey("part").not()
                    || imageSaveData.containsKey("total").not()
                ) {
                    Logger.error("cloud_transmit_data , and params is empty,${entity.p}")
                    return true
                }
                DeviceInfoProvider.instance.reportStep(providerName(), mutableMapOf(), ZennoRioStep.GAME_SEND_MSG_TO_APP, "saveImageData:name:${imageSaveData["name"]},part:${imageSaveData["part"]},total:${imageSaveData["total"]},index:${entity.i}")

                // startDownloadTime is set again in onStart, and endDownloadTime is set in
                // onDownloadEnd. onFinish measures from endDownloadTime, so the save cost covers
                // only the time after the download ended.
                var startDownloadTime = System.currentTimeMillis()
                var endDownloadTime: Long = 0
                val activity = getActivity()
                activity?.let { ac ->
                    ImageSaver.instance.saveImage(
                        ac.applicationContext,
                        imageSaveData["name"].toString(),
                        imageSaveData["data"].toString(),
                        imageSaveData["part"].toString().toDouble().toInt(),
                        imageSaveData["total"].toString().toDouble().toInt(),
                        object : ImageSaver.ImageSaveListener {
                            override fun onFinish(isSuccess: Boolean, fileName: String, waitTime: Long) {
                                Logger.info("ImageSave onFinish, result : $isSuccess")
                                val costTime = System.currentTimeMillis() - endDownloadTime
                                trackActionWithBody(
                                    ActionType.PICTURE_SAVE_END,
                                    TrackPictureSaveEnd(
                                        if (isSuccess) 1 else 2,
                                        costTime, fileName, waitTime
                                    )
                                )
                                Logger.info("ImageSave cost : $costTime (ms)")
                                // The result notice depends on the save_image_loading box flag;
                                // tracking happens either way.
                                if (!Box.getBoolean("save_image_loading", true)) return
                                val result = if (isSuccess) {
                                    LocalizationManager.getStringOrDefault(
                                        "title_save_image_success",
                                        LocalizationManager.getString("default_title_save_image_success")
                                    )
                                } else {
                                    LocalizationManager.getStringOrDefault(
                                        "title_save_image_failed",
                                        LocalizationManager.getString("default_title_save_image_failed")
                                    )
                                }
                                val doneText = LocalizationManager.getString("common_i_know")
                                viewModel?.getTopNoticeData()?.setValueSafely(
                                    NoticeParams(
                                        result, doneText, null, 7L,
                                        showClose = false,
                                        onShown = null,
                                        type = 6
                                    )
                                )
                            }

                            override fun onDownloadEnd(isSuccess: Boolean, fileName: String, waitTime: Long) {
                                endDownloadTime = System.currentTimeMillis()
                                trackActionWithBody(
                                    ActionType.PICTURE_DOWNLOAD_END,
                                    TrackPictureDownloadEnd(
                                        if (isSuccess) 1 else 2,
                                        endDownloadTime - startDownloadTime,
                                        fileName,
                                        waitTime
                                    )
                                )
                            }

                            override fun onStart(fileName: String) {
                                Logger.info("ImageSave onStart $fileName")
                                trackActionWithBody(ActionType.PICTURE_DOWNLOAD_START, TrackPictureDownloadStart(fileName))
                                startDownloadTime = System.currentTimeMillis()
                            }
                        })
                }
                // The acknowledgement echoes the part number as a string and is sent once
                // saveImage returns, whatever the save result.
                AndroidDataEntity()
                    .apply {
                        f = "on_get_invoke_response"
                        p = GsonUtils.toString(
                            mapOf(
                                "index" to entity.i,
                                "data" to imageSaveData["part"].toString().toDouble().toInt().toString()
                            )
                        )
                    }
                    .also { data -> sendMsgToGame(GsonUtils.toString(data)) }
                return true
            }
            TextUtils.equals("cloud_get_clipboard_data", entity.f) -> {
                // The clipboard is read when the response is built, not when it is sent.
                val data = AndroidDataEntity()
                data.f = "on_get_invoke_response"
                data.p = GsonUtils.toString(
                    mapOf(
                        "index" to entity.i,
                        "data" to GsonUtils.toString(
                            mapOf(
                                "ret" to 0,
                                "key" to entity.p,
                                "content" to getClipboardText()
                            )
                        )
                    )
                )
                // Debuggable builds can delay the reply on the main handler by the configured
                // clipboard delay, in milliseconds.
                if (CommonUtils.isDebuggable(AppUtils.getApplication()) && CloudGameConfig.getClipboardDelay() > 0) {
                    CommonUtils.getMainHandler()
                        .postDelayed(
                            { sendMsgToGame(GsonUtils.toString(data)) },
                            CloudGameConfig.getClipboardDelay()
                        )
                } else
                    sendMsgToGame(GsonUtils.toString(data))
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Runs when the stream starts. It stores the node name for the next session, clears the queue
     * statistics, and republishes the selected bitrate through the observer installed in init. It
     * then applies the sensor and frame-rate settings and links announcements to the foreground
     * keep-alive.
     */
    fun onGameStart() {
        DeviceInfoProvider.instance.reportStep(providerName(), mutableMapOf(), ZennoRioStep.START_GAME_SUCCESS)
        // Repeated calls report and track again, but only the first call after a reset or exit
        // stores the start time.
        if (!gameStarted) {
            CloudGameConfig.setGameStartTime(System.currentTimeMillis())
        }
        gameStarted = true
        trackActionWithBody(
            ActionType.ENTER_GAME,
            TrackEnterGame(transNo.orEmpty(), NetStateHolder.getQueueTime(), NetStateHolder.getQueuePosition())
        )

        if (!TextUtils.isEmpty(CloudGameConfig.getNodeName())) {
            SPUtils.getSP().edit().putString(
                "key_node_of_last_time_enter",
                CloudGameConfig.getNodeName()
            ).apply()
        }
        NetStateHolder.setQueueTime(0L)
        NetStateHolder.setQueuePosition(0)
        viewModel?.getGameStartedData()?.setValue(true)

        val mData = CloudGameConfig.getBitrateList()
        if (mData.isNotEmpty()) {
            // Falls back to the first entry when none is marked selected.
            val currentSelected = mData.firstOrNull { it.selected } ?: CloudGameConfig.getBitrateList()[0]
            viewModel?.getBitrateData()?.postValue(currentSelected)
        }

        openSensor(Box.getBoolean("open_sensor", true))
        CloudGameConfig.getSensorLevels()?.also { config ->
            config.levels?.get(config.defaultLevel)?.let {
                setCustomSensorParameter(it.x, it.y)
                Logger.info("set sensor parameter onStart (use default) : (${it.x} , ${it.y})")
            }
        }
        // A saved frame rate of zero or less counts as unset, and 60 is used.
        val mihoyo_app_last_select_fps =
            PreferenceUtils.getInt(AppUtils.getApplication(), "mihoyo_app_last_select_fps").run { if (this > 0) this else null }
        setFps(mihoyo_app_last_select_fps ?: 60)
        // 注册公告系统
        MHYCombo.noticeModule()?.registerOnAnnouncementEvent(object : INoticeModule.IOnAnnouncementEvent {
            // Closing an announcement cancels keepAlive, sends a simulated tap and hides the idle
            // prompt; showing one starts keepAlive, so the session keeps pinging while it is open.
            override fun onClose() {
                keepAlive(true)
                simulateTap()
                viewModel?.getNoOperationData()?.setValueSafely(Pair(false, 0))
            }

            override fun onShow() {
                keepAlive(false)
            }
        })
    }

    /**
     * Ends the session. It raises an alert for a non-zero exit code, tracks the exit, stops both
     * keep-alive tickers, and clears region, account and role reporting state, ending with the
     * game uid set back to "0".
     */
    override fun exitGame(trackExitType: Int, exitCode: Int) {
        Logger.info("exitGame")
        gameStarted = false
        if (exitCode != 0) {
            DeviceInfoProvider.instance.commitAlert(
                AlertSerial.GAME_EXCEPTION_ERROR,
                "游戏异常退出($exitCode)",
                exitCode
            )
        }
        trackActionWithBody(ActionType.QUIT_GAME, TrackExit(trackExitType, exitCode))

        keepAlive(true)
        keepGameAlive(true, 0)
        keepAliveBean = null

        PlayConfig.setRegion("")
        DeviceInfoProvider.instance.reportStep(providerName(), mutableMapOf(), ZennoRioStep.EXIT_GAME)

        notifyAccountExit()
        NetStateHolder.setRoleName("")
        NetStateHolder.setServerName("")
        NetStateHolder.setRoleLevel("")
        NetStateHolder.setNodeName("-")
        NetStateHolder.setRegion("")
        LoginSession.gameUid = "0"
        TrackHelper.updateUserInfo()
    }

    fun notifyAccountExit() {
        MHYCombo.accountModule()?.exitGame()
    }

    /**
     * In this class the outgoing message is only inspected for bookkeeping; null or empty text is
     * ignored.
     */
    override fun sendMsgToGame(data: String?) {
        if (TextUtils.isEmpty(data)) return

        val entity = GsonUtils.toBean(data, GameDataEntity::class.java)

        // A page close pops the stack only when its name is on top; a name lower down stays on the
        // stack.
        if (TextUtils.equals(entity.f, "on_get_webview_page_close")) {
            val currentWebViewName = JSONObject(entity.p).getString("name") ?: ""

            if (webViewStack.isNotEmpty() && webViewStack.peek().name == currentWebViewName) {  // Only close the top window
                webViewStack.pop()
            } else {
                Logger.info("close WebView but not the top.")
            }

            // The deferred dialog runs once no non-fullscreen page is on top, and is then replaced
            // with an empty action so it runs only once.
            if (webViewStack.isEmpty() || webViewStack.isNotEmpty() && webViewStack.peek().isFullscreen) {
                pendingAction.invoke()
                pendingAction = {}
            }

            // Closing the last page ends the keep-alive started by show.
            if (webViewStack.isEmpty()) {
                keepAlive(true)
            }
        } else if (TextUtils.equals(entity.f, "on_get_invoke_response")) {
            // Response indexes are normalised through Double, so 12.0 becomes 12; a missing index
            // becomes -999999.
            val decryptMap = GsonUtils.toMaps<Any>(entity.p)
            val decryptIndex = decryptMap?.get("index")?.run { toString().toDouble().toInt() } ?: -999999
            val decryptBody = decryptMap?.get("data")?.toString() ?: ""
            // Only a non-empty response to the stored payment index counts. For example, pending
            // 12 with data {"ret":0} calls onPaySuccess, while ret -108 or a missing ret (taken as
            // -1) only clears the pending index.
            if (decryptIndex == pendingInvokeIndex && !TextUtils.isEmpty(decryptBody)) {
                // 匹配成功后清空
                pendingInvokeIndex = -999999

                GsonUtils.toMaps<Any>(decryptBody)?.let {
                    val ret = it["ret"]?.toString()?.toDouble()?.toInt() ?: -1
                    if (ret == 0) {
                        viewModel?.onPaySuccess()
                    }
                }
            }
        }
    }

    /**
     * Null before init binds a view model and after resetState.
     */
    fun getActivity(): AppCompatActivity? = this.viewModel?.activity

    /**
     * Name, url and fullscreen flag of a page, kept from load until its close message.
     */
    data class WebViewInfo(val name: String, val url: String, val isFullscreen: Boolean)

    /**
     * With true, it cancels the ticker and returns. Otherwise it starts the ticker unless it is
     * already running: a tick fires at once and then every 60 seconds. Foreground ticks call
     * keepAliveForGame and hide the idle prompt; background ticks only mark waiting. Starting from
     * 5, six foreground ticks run and the seventh disposes.
     */
    fun keepAlive(break_i: Boolean = false) {
        if (break_i) {
            keepAliveDisposable?.takeIf { !it.isDisposed }?.dispose()
            Logger.info("Cancel keepAlive.")
            return
        }
        /**
         * A running ticker is kept, so repeated show calls do not restart its count.
         */
        if (keepAliveDisposable?.takeIf { !it.isDisposed } != null) {
            Logger.info("KeepAlive has started.")
            return
        }
        keepAliveRemaining = 5
        keepAliveDisposable =
            Observable.interval(
                0L, 60L, TimeUnit.SECONDS,
                Schedulers.computation()
            )
                .doOnDispose { }
                .doOnNext {

                    if (keepAliveRemaining < 0) {
                        Logger.info("Has arrived the max count of keepAlive")
                        keepAliveDisposable?.takeIf { !it.isDisposed }?.dispose()
                        return@doOnNext
                    }

                    Logger.info("keepAlive doOnNext")
                    // After a background pause, the first foreground tick restarts the count at 5,
                    // so time spent in the background does not use up ticks.
                    if (AppUtils.isAppForeground()) {
                        if (keepAliveWaiting) {
                            keepAliveRemaining = 5
                        }
                        keepAliveWaiting = false
                        keepAliveForGame()
                        viewModel?.getNoOperationData()?.setValueSafely(Pair(false, 0))
                        keepAliveRemaining--
                    } else {
                        keepAliveWaiting = true
                    }

                }
                .subscribe()
    }

    /**
     * Cancelling only disposes. Starting always replaces any running ticker and allows the
     * requested minutes minus keepAliveTime. For example, 15 and 5 give 10, so counts run from 10
     * down to 0: eleven keep-alive calls over ten minutes, and the twelfth tick disposes. A result
     * of 0 or less starts nothing.
     */
    fun keepGameAlive(cancel: Boolean = false, keepAliveDuration: Int) {

        Logger.info("keepGameAlive: cancel = $cancel, keepAliveDuration = $keepAliveDuration")
        if (cancel) {
            gameKeepAliveDisposable?.takeIf { !it.isDisposed }?.dispose()
            Logger.info("Cancel keepGameAlive.")
            return
        }

        // The old ticker is disposed before the duration check, so a new request that yields no
        // ticks still stops the previous one.
        gameKeepAliveDisposable?.takeIf { !it.isDisposed }?.dispose()

        gameKeepAliveRemaining = keepAliveDuration - keepAliveTime
        Logger.info("keepGameAlive: mMaxGameKeepAliveCount = $gameKeepAliveRemaining")
        // 如果无保活， 就跳过
        if (gameKeepAliveRemaining <= 0) {
            Logger.info("keepGameAlive: mMaxGameKeepAliveCount <= 0, skip")
            return
        }

        gameKeepAliveDisposable =
            Observable.interval(
                0L,
                60L,
                TimeUnit.SECONDS,
                Schedulers.computation()
            )
                .doOnDispose { }
                .doOnNext {

                    if (gameKeepAliveRemaining < 0) {
                        Logger.info("Has arrived the max count of keepGameAlive")
                        gameKeepAliveDisposable?.takeIf { !it.isDisposed }?.dispose()
                        return@doOnNext
                    }
                    Logger.info("keepGameAlive doOnNext")

                    // Each tick sets the keep-alive flag in NetStateHolder before pinging.
                    NetStateHolder.setKeepAliveFlag(1)
                    keepAliveForGame()
                    viewModel?.getNoOperationData()?.setValueSafely(Pair(false, 0))
                    gameKeepAliveRemaining--

                }
                .subscribe()
    }

    /**
     * Works only in debuggable builds. Cancel disposes; otherwise it starts, unless already
     * running, a 30-second ticker with no limit that calls keepAliveForGame until cancelled.
     * Without an activity nothing happens, including cancellation.
     */
    fun debugKeepAlive(cancel: Boolean = false) {
        val activity = getActivity()
        if (activity != null && CommonUtils.isDebuggable(activity)) {
            if (cancel) {
                debugKeepAliveDisposable?.takeIf { !it.isDisposed }?.dispose()
                Logger.info("Cancel debugKeepAlive.")
                return
            }
            if (debugKeepAliveDisposable?.takeIf { !it.isDisposed } != null) {
                Logger.info("debugKeepAlive has started.")
                return
            }
            debugKeepAliveDisposable =
                Observable.interval(0L, 30L, TimeUnit.SECONDS, Schedulers.computation())
                    .doOnDispose { }
                    .doOnNext {
                        Logger.info("debugKeepAlive doOnNext")
                        keepAliveForGame()
                    }
                    .subscribe()
        }
    }

    /**
     * True when the counts match and each argument fits its parameter. A primitive parameter needs
     * the argument's primitive class to be exactly the same, so an Int matches int but not long; a
     * reference parameter accepts any instance, so a String matches CharSequence.
     */
    fun matchesParams(method: Method, params: List<Any>): Boolean {
        if (method.parameterTypes.size != params.size) {
            return false
        }

        for (i in params.indices) {
            val parameterClass = method.parameterTypes[i]
            if (parameterClass.isPrimitive) {
                if (params[i]::class.javaPrimitiveType != parameterClass) {
                    return false
                }
            } else {
                if (!parameterClass.isInstance(params[i])) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 重置sdk
     */
    fun resetState() {
        // Clears session fields and reads the bad-network box settings again. Keep-alive tickers,
        // keepAliveBean and keepAliveTime are left as they are; exitGame is where the tickers are
        // stopped.
        gameStarted = false
        viewModel = null
        transNo = null
        reconnectManager = null

        pendingInvokeIndex = -999999
        inNoOperation = false
        noOperationStartTime = -1
        pointQueueLength = Box.getInt("length_point_queue", 180)
        badNetworkQueue = null
        networkStateTracker = NetworkStateTracker()
        badNetworkRatio = Box.getFloat("ratio_show_bad_network_tip", 0.6F)
        badNetworkTipEnabled = Box.getBoolean("enable_bad_network_tip", false)
        webViewInfos = mutableListOf()
        webViewStack = Stack()
        pendingAction = {}
    }

    /**
     * Closes an open idle period and tracks its length in seconds with the value 2, where
     * onNoOperationTimeout passes 1; does nothing when no period is open.
     */
    override fun noOperationEnd() {
        if (inNoOperation) {
            trackActionWithBody(
                ActionType.PLAYER_NO_ACTION_END,
                TrackPlayerNoActionEnd(
                    transNo.orEmpty(),
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - noOperationStartTime),
                    300,
                    2
                )
            )
            noOperationStartTime = -1
            inNoOperation = false
        }
    }

    /**
     * Called repeatedly while the player is idle. The first call of a period tracks the start and
     * sets the start time back by the reported idle time. The prompt appears only once leftSeconds
     * is at or below the configured threshold.
     */
    fun onNoOperation(leftSeconds: Int, realIdleTime: Int) {
        if (!inNoOperation) {
            trackActionWithBody(
                ActionType.PLAYER_NO_ACTION_START,
                TrackPlayerNoActionStart(
                    transNo.orEmpty(),
                    300,
                    realIdleTime
                )
            )
            // For example, realIdleTime 240 places the start 240000 ms before now.
            noOperationStartTime = System.currentTimeMillis() - realIdleTime * 1000
        }
        inNoOperation = true
        var threshold = 0
        try {
            // The threshold must be between 10 and 60, otherwise 20. With 20, leftSeconds 25 shows
            // nothing and 15 shows a countdown of 15.
            threshold = Box.getInt("time_of_no_operation_tip", 20).run {
                if (10 > this || 60 < this) 20 else this
            }
        } catch (e: Exception) {
        }
        if (leftSeconds <= threshold) {
            viewModel?.getNoOperationData()?.setValueSafely(Pair(true, leftSeconds))
        }
    }

    /**
     * Tracks the end of the idle period and opens the close-game dialog with reason 8.
     * noOperationStartTime is not reset, so the confirm block can still measure from it when the
     * player leaves.
     */
    fun onNoOperationTimeout(exitType: Int) {
        inNoOperation = false
        trackActionWithBody(
            ActionType.PLAYER_NO_ACTION_END,
            TrackPlayerNoActionEnd(
                transNo.orEmpty(),
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - noOperationStartTime),
                300,
                1
            )
        )

        dialogCloseGameClick(exitType, 8) {
            trackActionWithBody(
                ActionType.PLAYER_NO_ACTION_OUT_KNOCK_WINDOW,
                TrackPlayerNoActionOutKnockWindow(
                    transNo.orEmpty(),
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - noOperationStartTime),
                    300
                )
            )
        }
    }

    /**
     * Shows the close-game dialog for code. While a non-fullscreen page is on top, it stores a
     * retry in pendingAction instead, replacing any earlier one, and sendMsgToGame runs it after
     * the page closes.
     */
    fun dialogCloseGameClick(
        code: Int,
        reason: Int = 4,
        onConfirmClickBlock: () -> Unit = {}
    ) {
        // 非全屏 WebView 显示时，等其关闭后再弹窗
        if (webViewStack.isNotEmpty() && !webViewStack.peek().isFullscreen) {
            pendingAction = { dialogCloseGameClick(code, reason) }
            return
        }
        // createDialog may return null, in which case nothing is shown, but the dismiss signal is
        // still posted.
        getActivity()?.also { activity ->
            NetworkDialogFactory.createDialog(
                activity,
                code,
                backPressed = ConfirmDialogHandler(activity, this@BaseSdkHolder, code, reason, onConfirmClickBlock)
            )?.also { dialog ->
                dialog.setDismissListener(
                    ConfirmDismissAction(
                        dialog,
                        activity,
                        this,
                        code,
                        reason,
                        onConfirmClickBlock
                    )
                )
                dialog.show()
            }
            viewModel?.getDialogDismissData()?.postValue(null)
        }
    }

    /**
     * Uses the same deferral rule as dialogCloseGameClick, with the disconnect dialog and the
     * reason-based handlers.
     */
    fun showUnknownDialog(code: Int, reason: Int = 4) {
        if (webViewStack.isNotEmpty() && !webViewStack.peek().isFullscreen) {
            pendingAction = { showUnknownDialog(code, reason) }
            return
        }
        getActivity()?.also { activity ->
            NetworkDialogFactory.createDisconnectDialog(
                activity,
                code,
                ReasonDialogHandler(activity, this@BaseSdkHolder, code, reason)
            ).also { dialog ->
                dialog.setDismissListener(
                    ReasonDismissAction(
                        dialog,
                        activity,
                        this,
                        code,
                        reason
                    )
                )
                dialog.show()
            }
            viewModel?.getDialogDismissData()?.postValue(null)
        }
    }

    /**
     * A kick-out gets a dialog that intercepts back presses; otherwise a single-button dialog
     * returns home on dismiss. Without an activity it falls back to showUnknownDialog with the
     * exit code.
     */
    fun showExitDialog(
        isKickOut: Boolean,
        title: String,
        msg: String,
        exitCode: Int
    ) {
        getActivity()?.also { activity ->
            val dismissDialogAction = KickOffDialogHandler(isKickOut, activity, exitCode)
            val dismissAction: BaseDialog = if (isKickOut) {
                val prompt = InterceptBackDialog(dismissDialogAction, activity, activity)
                prompt.apply {
                    setTitleText(title)
                    setMessage(msg)
                    // Accounts whose privilegeType is 1 see an extra left-aligned tip.
                    viewModel?.walletInfo?.takeIf { it.privilegeType == 1 }?.also {
                        setTipsTextColor(R.color.gray_gray01)
                        setTipsText(LocalizationManager.getString("game_time_run_out_dialog_coin_privilege_tips"))
                        setTipsGravity(Gravity.START)
                    }
                    setCanceledOnTouchOutside(false)
                    // When charging is blocked only an exit button is shown; otherwise cancel
                    // exits and confirm leads to charging.
                    if (CloudConfig.isBlocked(context, "cg.key_function_charge")) {
                        setShowCancel(false)
                        setConfirmText(LocalizationManager.getString("exit"))
                    } else {
                        setCancelText(LocalizationManager.getString("exit"))
                        setConfirmText(LocalizationManager.getString("common_goto_charge"))
                        setShowCancel(true)
                    }
                    setConfirmAction(TimeOutChoiceAction(prompt, this@BaseSdkHolder, title, msg, activity))
                    setCancelAction(TimeOutDismissAction(prompt, this@BaseSdkHolder, title, msg, activity))
                }
            } else {
                NetworkDialogFactory.buildDialog(
                    activity,
                    title,
                    msg,
                    LocalizationManager.getString("exit"),
                    null,
                    errorCode = 0,
                    backPressed = dismissDialogAction
                ).also { dialog ->
                    dialog.setDismissListener(
                        ReturnHomeDismissAction(
                            dialog,
                            activity,
                            exitCode
                        )
                    )
                }
            }
            dismissAction.show()
        } ?: showUnknownDialog(exitCode)
    }

    /**
     * Sets the text on the view model's message data; does nothing before init.
     */
    fun showMessage(
        msg: String
    ) {
        viewModel?.run {
            getMessageData().setValue(msg)
        }
    }

    /**
     * Wraps all arguments into NoticeParams in their declared order; does nothing without a view
     * model.
     */
    fun showTopNotice(
        content: CharSequence?,
        doneText: CharSequence?,
        finalDoneAct: Runnable?,
        closeTime: Long = 7L,
        isFilterPermission: Boolean = false,
        isAutoCloseDialog: Boolean = false,
        doneCallBack: Runnable? = null,
        cancelText: CharSequence? = "",
        @ColorRes doneColor: Int = R.color.text_btn_style2,
        subMessage: CharSequence? = "",
        bottomTextSize: Long = -1,
        topTime: Int
    ) {
        viewModel?.getTopNoticeData()?.setValueSafely(NoticeParams(content, doneText, finalDoneAct, closeTime, isFilterPermission, isAutoCloseDialog, doneCallBack, cancelText, doneColor, subMessage, bottomTextSize, topTime))
    }

    /**
     * Returns the text of the first clipboard item, or an empty string when there is no activity,
     * clipboard service, clip or text.
     */
    fun getClipboardText(): String =
        (getActivity()?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.run {
            primaryClip?.getItemAt(0)?.text?.toString()
        } ?: ""

    /**
     * The lifecycle hooks only report pause and resume steps; both are open for subclasses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        Logger.info("onPause")
        DeviceInfoProvider.instance.reportStep(providerName(), mutableMapOf(), ZennoRioStep.PAUSE_GAME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        Logger.info("onResume")
        DeviceInfoProvider.instance.reportStep(providerName(), mutableMapOf(), ZennoRioStep.RESUME_GAME)
    }

    /**
     * Patch alerts are off by default, and the patch and plugin operations below do nothing in
     * this class.
     */
    override fun canCloudSdkPatchAlert(): Boolean {
        return false
    }

    override fun getCloudSdkPatchDialogConfig(): PatchDialogConfig? {
        return null
    }

    override fun rollbackSdk(workPath: String, updatePluginCallback: WLPluginUpdateListener) {
    }

    override fun showCloudSdkPatchDialogCallback() {
    }

    override fun uninstallPlugin() {
    }

    override fun updatePlugin(patch: File, size: Long, patchInfo: String, updatePluginCallback: WLPluginUpdateListener) {
    }

    override fun updateSdk(workPath: String, updateFile: String, updatePluginCallback: WLPluginUpdateListener) {
    }

    /**
     * String constants for message types, commands and preference keys; interceptGameData uses the
     * three type constants to decide which messages it never consumes.
     */
    companion object {

        // 状态控制
        const val INVOKE_TYPE = "invoke"
        const val INVOKE_RETURN_TYPE = "invoke_return"
        const val WEBVIEW_TYPE = "webview"

        // 指令控制
        const val INIT_ACTION = "Init"
        const val LOAD_ACTION = "load"
        const val SHOW_ACTION = "show"

        const val WEBVIEW_PAGE_CLOSE_TYPE = "on_get_webview_page_close"
        /**
         * One minute in milliseconds.
         */
        const val KEEP_ALIVE_PERIOD_MS = 60 * 1000L
        const val DEFAULT_COUNT = 1
        const val FRESHER_WIZARD_SHOWN_KEY = "key_fresher_wizard_has_shown"
        const val FLUENCY_TIP_SHOWN_KEY = "key_first_select_fluency_priority_tip_has_shown"
    }
}
