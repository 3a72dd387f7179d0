/*
 * Runs a cloud game launch. launch sets a single in-flight flag, turns off the popup manager and
 * calls startGame. startGame stores the game biz, tracks a start event with a new session id, and
 * runs a LaunchChain of eleven check, dispatch and queue tasks added in a fixed order. The chain's
 * first callback copies dispatch results into WalletData and PlayConfig and opens MainActivity.
 * The second callback clears the flag, turns popups back on, tracks the reason and shows a dialog
 * when there is a message.
 */
package com.landaren.zennorio.main.startup

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.cloud.queue.BadNetworkTask
import app.cloud.queue.CheckAppUpgradeTask
import app.cloud.queue.CheckGameTimeTask
import app.cloud.queue.CheckMaintainStatusTask
import app.cloud.queue.CheckStatusTask
import app.cloud.queue.CostNoticeTask
import app.cloud.queue.DispatchLaunchTask
import app.cloud.queue.EnqueueTask
import app.cloud.queue.PingServerTask
import app.cloud.queue.ObrevoInitCheckTask
import app.zennorio.report.DamoclesBootstrap
import app.zennorio.report.LoginSession
import app.zennorio.report.WalletData
import app.dialog.MessageView
import app.logging.Logger
import app.common.popup.PopupManager
import app.task2.LaunchChain
import app.tracking.trackActionWithBody
import app.unity.PlayConfig
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.main.startup.task.CheckNetworkTypeTask
import com.landaren.zennorio.track.TrackLauncherError
import com.landaren.zennorio.track.TrackStartGame
import com.landaren.gamecloud.playcenter.main.MainActivity
import sdk.util.DisplayUtils

object Launcher {

    // 是否正在启动游戏(避免拉起并发启动的流程，导致队列混乱)
    var launching = false
        /**
         * Only this object can change the flag; callers can read it to see whether a launch is
         * still in the chain.
         */
        private set

    fun launch(
        context: Context,
        gameBiz: String,
        needLogin: Boolean,
        onGameStarted: () -> Unit = {}
    ) {

        // This runs on every call, including calls the guard below drops.
        DamoclesBootstrap.start()

        // A call made while another launch is in flight returns here, so its onGameStarted
        // callback never runs.
        if (launching) return
        launching = true

        // 关闭弹窗管理器
        PopupManager.switchEnabled(false)

        startGame(context, gameBiz, needLogin, onGameStarted)

    }

    private fun startGame(
        context: Context,
        gameBiz: String,
        needLogin: Boolean,
        onStarted: () -> Unit = {}
    ) {
        WalletData.gameBiz = gameBiz
        // The tag is joined to the current millis, so tag "abc" at 1234 gives "abc_1234". The same
        // id goes to tracking and into the LaunchInfo, so both refer to one attempt.
        val sessionId = LoginSession.getSessionTag() + "_" + System.currentTimeMillis()
        trackActionWithBody(
            com.landaren.zennorio.track.ActionType.START_GAME, TrackStartGame(sessionId)
        )
        // The first lambda gets the LaunchInfo that the chain produces. The second gets an Int
        // reason and a message.
        LaunchChain(context, { launchInfo: LaunchInfo ->
            // start game here
            // nodeAlias 缺省时为空串
            WalletData.nodeAlias = launchInfo.dispatch?.finish_result?.node_alias ?: ""
            PlayConfig.setNodeAlias(launchInfo.dispatch?.finish_result?.node_alias ?: "")
            // 设置orderId
            WalletData.sessionId = launchInfo.dispatch?.finish_result?.session_id ?: ""
            WalletData.provider = launchInfo.dispatch?.finish_result?.provider ?: DEFAULT_PROVIDER
            // The game path is set only when node_id is present; otherwise PlayConfig keeps
            // whatever path it already had.
            launchInfo.dispatch?.finish_result?.node_id?.let {
                PlayConfig.setGamePath(it)
            }
            val sdkMsg = launchInfo.dispatch?.finish_result?.sdk_msg
            // The region falls back to an empty string, but the intent extra below gets the raw
            // sdkMsg, which may be null.
            PlayConfig.setRegion(sdkMsg ?: "")
            PlayConfig.setLastSyncTime(System.currentTimeMillis())
            // When the caller is the cloud main activity, it starts MainActivity with request code
            // 1 so the result comes back to it. Any other context uses a plain start.
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("mihoyo_app_wl_dispatch", sdkMsg)
            // 排队成功跳转MainActivity
            if (context is MiHoYoCloudMainActivity) context.startActivityForResult(intent, 1)
            else context.startActivity(intent)
            onStarted()
            // The flag is cleared only after onStarted returns.
            launching = false
        }, { reason: Int, message: String ->
            launching = false

            // 开启弹窗管理器
            PopupManager.switchEnabled(true)

            // The numeric reason from the chain is what gets tracked and logged; the message
            // decides whether the user sees anything.
            trackActionWithBody(
                com.landaren.zennorio.track.ActionType.PLAYER_START_GAME_FAILED, TrackLauncherError(reason)
            )
            Logger.debug("Launcher error , reason : $reason , message : $message")
            // With an empty message the failure is only tracked and logged, and no dialog is
            // shown.
            if (message.isNotEmpty()) {
                // The cast needs the context to be an AppCompatActivity whenever the failure
                // carries a message.
                MessageView(context as AppCompatActivity).apply {
                    setTitleText(DisplayUtils.getStringById(R.string.launch_game_error))
                    setMessage(message)
                    setConfirmText(DisplayUtils.getStringById(R.string.ok))
                    setCancelVisible(false)
                    // There is no cancel button and the dialog can't be cancelled, so only the
                    // confirm button closes it.
                    setCancelable(false)
                    show()
                }
            }

        })
            .addTask(ObrevoInitCheckTask())
            .addTask(CheckAppUpgradeTask())
            .addTask(CheckStatusTask())
            .addTask(CheckGameTimeTask())
            .addTask(CheckNetworkTypeTask())
            .addTask(PingServerTask())
            .addTask(DispatchLaunchTask())
            .addTask(CheckMaintainStatusTask())
            .addTask(BadNetworkTask())
            .addTask(EnqueueTask())
            .addTask(CostNoticeTask())
            .proceed(0, LaunchInfo(gameBiz, needLogin, sessionId))
    }

    // 默认是provider = 1
    const val DEFAULT_PROVIDER = 1

    /**
     * Named causes for a failed launch, with NONE for no error.
     */
    enum class LauncherError {
        NONE,

        /**
         * 取消登陆
         */
        CANCEL_LOGIN,

        /**
         * 获取GameToken失败
         */
        GAME_TOKEN_FAIL,

        /**
         * 登陆失败
         */
        SDK_LOGIN_FAIL,

        /**
         * 游戏时间不足
         */
        TIME_NOT_ENOUGH,

        /**
         * 请求钱包数据错误
         */
        WALLET_REQUEST_ERROR,

        /**
         * 移动网络环境不允许继续游戏
         */
        NOT_ALLOW_USE_MOBILE,

        /**
         * 获取服务器节点失败
         */
        FETCH_NODE_FAIL,

        /**
         * 游戏分发错误
         */
        DISPATCH_FAIL,

        /**
         * 游戏维护中
         */
        GAME_MAINTAIN,

        /**
         * 网络较差
         */
        BAD_NETWORK,

        /**
         * 服务器不可用
         */
        SERVER_NOT_AVAILABLE,

        /**
         * 退出排队
         */
        ENQUEUE_QUIT,

        /**
         * 扣费提示被取消
         */
        COST_NOTICE_CANCEL,

        /**
         * 需要升级
         */
        NEED_UPGRADE,

        /**
         * Welink初始化失败
         */
        OBREVO_INIT_ERROR,

        /**
         * 取消选择指定节点
         */
        SELECT_NODE_CANCEL,

        /**
         * 发起启动请求失败
         */
        CHECK_STATUS_REQUEST_FAILED,

        /**
         * 账户存在欠费
         */
        ERROR_COIN_OWED,

        /**
         * 请求超时
         */
        ERROR_REQUEST_TIME_OUT,

        /**
         * 排队失败
         */
        ERROR_ENQUEUE_FAILED,

        /**
         * 节点信息拉取失败
         */
        ERROR_GET_NODES_INFO,

        /**
         * 账号失效
         */
        ERROR_ACCOUNT_INVALID,

        /**
         * 暂时无法查询
         */
        ERROR_QUERY_LIMITED
    }

}
