package com.landaren.gamecloud.playcenter.third

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.base.WalletViewModel
import cloudsdk.ErrorCodeMapper
import com.sytarix.gamesdk.listener.WLPluginInstallListener
import com.landaRen.support.utils.GsonUtils
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.entity.NetStateConfig
import app.base.ProfileState as NetStateBean
import org.json.JSONObject
import com.landaren.zennorio.commonlib.config.Box
import com.sytarix.bridge.listener.WLCGGameListener
import com.sytarix.bridge.listener.WLCGResultListener
import com.sytarix.gamesdk.WLCGGameService

/**
 * The cloud-engine SdkHolderService of the play screen: it drives WLCGGameService for the session
 * that MainActivity opens and hands the engine's callbacks to BaseSdkHolder's message routing.
 */
class WLSdkHolder(private val mainViewModel: WalletViewModel) : BaseSdkHolder() {

    /**
     * This is a getter, so every use goes through getInstance.
     */
    private val service: WLCGGameService get() = WLCGGameService.getInstance()

    /** A reconnect runs: the stream dropped and has not shown the game again yet. */
    private var reconnecting = false

    init {
        // The newest holder becomes current, and the companion's calls go to it. Only one session
        // is tracked.
        current = this
    }

    override fun providerName(): String = "wlcg"

    fun enableAutoReconnect() {
        openAutoReconnectServer(true)
    }

    /** Binds the holder to the screen's view model and starts the stream with the dispatch's sdk_msg. */
    fun prepareAndStartGame(container: FrameLayout, sdkMsg: String) {
        // init runs before startGame so the routing is in place before the engine's first
        // callback.
        init(mainViewModel, sdkMsg)
        startGame(container, sdkMsg)
    }

    /** The session ends from the screen (exit type), before the activity goes. */
    fun startGameOn(exitType: Int) {
        // The exit code is always 0. Unlike quitGame, this neither clears current nor calls
        // service.exitGame.
        exitGame(exitType, 0)
    }

    fun quitGame(exitType: Int, exitCode: Int) {
        // current is cleared only if it is this holder, so a newer session keeps getting the
        // companion's calls.
        if (current === this) current = null
        // exitGame runs only once the game has started, but the service exits in every case.
        if (gameStarted) exitGame(exitType, exitCode)
        service.exitGame()
    }

    fun sendEditMessage(text: String) {
        sendEditMsgToGame(text, false)
    }

    fun startGameError(code: Int, aliCode: String?, msg: String?) {
        onStartGameError(code, aliCode, msg)
    }

    /** The reconnect gave up: the close-game dialog of the code, leaving with the reason. */
    fun showExitDialog(code: Int, reason: Int) {
        dialogCloseGameClick(code, reason)
    }

    fun reconnectServer() {
        reconnect()
    }

    fun sendKeyboardEvent(action: Int) {
        // Only the action is sent; the key code is always KEYCODE_UNKNOWN.
        service.onKeyBoardEvent(KeyEvent.KEYCODE_UNKNOWN, action)
    }

    override fun sdkInitWhenLaunch(callback: WLPluginInstallListener?) {}

    override fun sdkInit(application: Application) {}

    override fun getSdkVer(): String = service.sdkVersion

    override fun startGame(storeContainer: FrameLayout, userConfig: String) {
        val activity = mainViewModel.activity
        service.startGame(activity, storeContainer, 0, userConfig, object : WLCGGameListener {
            override fun onGameData(data: ByteArray?) {
                // Null data is dropped. The bytes are decoded as UTF-8.
                val json = data?.let { String(it) } ?: return
                activity.runOnUiThread {
                    // JSON that does not parse gives null and is dropped.
                    GsonUtils.toBean(json, GameDataEntity::class.java)?.let { dispatchGameData(it, json) }
                }
            }
            override fun startGameError(errorCode: Int, errorMessage: String?, detail: String?) {
                activity.runOnUiThread {
                    // Every start error is reported first, before the branches below decide on a
                    // dialog or a reconnect.
                    onStartGameError(errorCode, detail, errorMessage)
                    // An idle session is closed, not lost: the close-game dialog, no reconnect.
                    if (errorCode == NO_OPERATION_EXIT) return@runOnUiThread onNoOperationTimeout(errorCode)
                    // The server closed the session with its message: the exit dialog, a time-out (type 1) with the charge.
                    serverMessage(errorCode, detail)?.run {
                        // optInt gives 0 when "type" is missing, so only an explicit 1 counts as a
                        // time-out.
                        return@runOnUiThread showExitDialog(optInt("type") == 1, optString("title"), optString("msg"), errorCode)
                    }
                    // The first drop starts the reconnect; a drop while it runs is its next try.
                    val reconnect = reconnectManager ?: return@runOnUiThread
                    if (reconnecting) reconnect.onRetryTick(errorCode) else {
                        reconnecting = true
                        reconnect.onConnectionLost(errorCode)
                    }
                }
            }
            override fun startGameInfo(code: Int, info: String?) {
                activity.runOnUiThread {
                    when (code) {
                        // the game's text field has the focus: the input box with its text
                        INFO_TEXT_INPUT -> mainViewModel.hintData.value = info.orEmpty()
                        // Info "30,120" calls onNoOperation(30, 120). Anything other than exactly
                        // two integers is ignored.
                        INFO_NO_OPERATION -> info.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }
                            .takeIf { it.size == 2 }?.let { onNoOperation(it[0], it[1]) }
                    }
                }
            }
            override fun onCursorPos(x: Int, y: Int) {}
            override fun startGameScreen() {
                activity.runOnUiThread {
                    // The first frame after a drop ends the reconnect before onGameStart runs.
                    if (reconnecting) {
                        reconnecting = false
                        reconnectManager?.cancelReconnect()
                    }
                    onGameStart()
                }
            }
            override fun onServerMessage(message: Array<out String>?) {
                // Each message is dispatched separately on the UI thread, in the order received.
                message?.forEach { m -> activity.runOnUiThread { dispatchEncrypted(m) } }
            }
            override fun showGameStatisticsData(data: String?) {
                // Null or unparsable statistics are dropped. The thresholds are read again on each
                // update.
                val stats = data?.let { GsonUtils.toBean(it, WLStatisticData::class.java) } ?: return
                activity.runOnUiThread { onNetStateChanged(netStateOf(stats)) }
            }
            override fun showConfigView() {}
            override fun onCursorData(width: Int, base64: String?, maxZorder: Int) {}
            override fun videoCodecError(errormsg: String?) {}
            override fun extraMessage(message: String?) {}
            override fun OnGamePadVibration(index: Int, left: Int, right: Int) {}
        })
    }

    override fun setSdkRuntimeEnvironment(chan: Int, appId: Int, ids: String, args: String) {}

    override fun switchDataRetransmission(isOpen: Boolean) = service.switchDataRetransmission(isOpen)

    override fun switchForwardErrorCorrection(isOpen: Boolean) = service.switchForwardErrorCorrection(isOpen)

    override fun reconnect() = service.reconnectServer()

    override fun setFps(fps: Int) = service.setFps(fps)

    override fun setVideoScreen(size: Int) = service.setVideoScreen(size)

    override fun openSuperResolution(isOpen: Boolean) {}

    override fun openSensor(isOpen: Boolean) = service.openSensor(isOpen)

    override fun setCustomSensorParameter(yParam: Double, xParam: Double) {}

    override fun keepAliveForGame() = service.keepAliveForGame()

    override fun openAutoReconnectServer(auto: Boolean) = service.openAutoReconnectServer(auto)

    override fun setBitrate(inCBitrate: Int, bBitrate: Int) = service.setBitrate(bBitrate)

    /**
     * This returns true whatever the service does with the policy.
     */
    override fun setQosPolicy(policy: Int): Boolean {
        service.autoBitrateAdjust(policy)
        return true
    }

    override fun getMediaCodecType(): Int = service.mediaCodecType

    override fun getExtData(): String = service.extData.orEmpty()

    override fun getBizData(): String = service.bizData.orEmpty()

    /**
     * Resolutions pass through unfiltered.
     */
    override fun filterResolution(resolution: IntArray): IntArray = resolution

    override fun showErrorCode(i: Int, event: String?, extra: String?) {
        onStartGameError(i, extra, event)
    }

    override fun obtainErrorCodeMapper(): ErrorCodeMapper? = null

    override fun getNodeList(gameId: String, callback: WLCGResultListener) {
        service.getNodeList(callback)
    }

    /** A message for the game ({"f","p"} JSON) goes to the stream after the holder has noted it. */
    override fun sendMsgToGame(data: String?) {
        // super runs first so the holder notes even empty data. Only non-empty data reaches the
        // stream.
        super.sendMsgToGame(data)
        if (data.isNullOrEmpty()) return
        val bytes = data.toByteArray()
        // The length is the UTF-8 byte count, not the character count: "é" is 1 character but 2
        // bytes.
        service.sendDataToGame(bytes, bytes.size)
    }

    override fun sendEditMsgToGame(msg: String, isDelete: Boolean) {
        service.sendMessageToGame(msg)
    }

    /** A tap in the stream's corner, so the game takes focus again after an app window closes. */
    override fun simulateTap() {
        // DOWN and UP share one timestamp at pixel (1, 1). Each event is recycled right after its
        // call, so the service must use it at once.
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(now, now, action, 1f, 1f, 0)
            service.onCustomTouchEvent(event)
            event.recycle()
        }
    }

    override fun getGamePluginSDKVersionCode(): Int = service.gamePluginSDKVersionCode

    /**
     * INFO_ codes arrive through startGameInfo and the others through startGameError, so
     * INFO_TEXT_INPUT and SERVER_CLOSE can both be 1001 without clashing.
     */
    companion object {
        /** Engine info: the game's text field took the focus (info: its text). */
        const val INFO_TEXT_INPUT = 1001
        /** Engine info: the player is idle (info: "secondsLeft,secondsIdle"). */
        const val INFO_NO_OPERATION = 1002
        /** The engine closed an idle session (NetworkDialogFactory's no-action exit). */
        const val NO_OPERATION_EXIT = 1020

        /** The server closed the session; the detail is its message ({"title","msg","type"}). */
        const val SERVER_CLOSE = 1001

        /** The server's message of a closed session, null for any other error. */
        @JvmStatic
        fun serverMessage(code: Int, detail: String?): JSONObject? =
            if (code == SERVER_CLOSE) detail?.let { runCatching { JSONObject(it) }.getOrNull() }?.takeIf { it.has("title") } else null

        /** The delay and loss thresholds of the config box (net_state_config), the defaults when it holds none valid. */
        @JvmStatic
        fun netStateConfig(): NetStateConfig = runCatching {
            // A missing, unparsable or invalid config all give NetStateConfig.DEFAULT.
            GsonUtils.toBean(Box.getString(Box.netStateConfig, ""), NetStateConfig::class.java)?.takeIf { it.isValid }
        }.getOrNull() ?: NetStateConfig.DEFAULT

        /** The engine's statistics as the screen's net state, with delay and loss levels (0-3) by the thresholds. */
        @JvmStatic
        fun netStateOf(s: WLStatisticData, config: NetStateConfig = netStateConfig()) = NetStateBean().apply {
            timestamp = s.netWorkDelay
            // The level is the number of thresholds the delay exceeds. With thresholds 50, 100,
            // 200, a delay of 120 gives 2 and a delay of exactly 100 gives 1.
            limit = config.delay.count { s.netWorkDelay > it }
            ratio = s.bandWidth.toFloat()
            count = s.renderFps
            level = s.decodeFps
            index = s.serverFps
            deadline = s.decodecTime
            score = s.packetLossRate
            // The loss level counts thresholds the same way, strictly above each one.
            priority = config.loss.count { s.packetLossRate > it }
            version = s.bitrate
            name = s.gsIp
            label = s.gsPort
            description = s.machineRoom
        }

        /** The session of the open play screen; null when none runs. */
        private var current: WLSdkHolder? = null

        /** A touch or key of the player ends the idle state and restarts the keep-alive countdown. */
        @JvmStatic
        fun onUserOperate() {
            // The idle state ends before the keep-alive restarts.
            current?.noOperationEnd()
            refreshKeepAlive()
        }

        @JvmStatic
        fun notifyUserTouch() = onUserOperate()

        @JvmStatic
        fun onUserInteraction() = onUserOperate()

        @JvmStatic
        fun refreshKeepAlive() {
            // Without a current session this does nothing.
            current?.run {
                keepAlive(true)
                keepAlive(false)
            }
        }

        @JvmStatic
        fun mainViewModelOf(holder: WLSdkHolder): WalletViewModel = holder.mainViewModel

        @JvmStatic
        fun activityOf(holder: WLSdkHolder): AppCompatActivity = holder.mainViewModel.activity
    }
}
