/*
 * Drives reconnection after the connection drops. onConnectionLost starts an automatic retry round
 * when the device still reports network, or goes straight to a choice dialog when it does not.
 * Each onRetryTick issues another sdkHolder.reconnectServer until retryCount reaches
 * maxRetryCount. It then either reopens the choice dialog or exits the game, depending on state
 * and the time since the drop. state, retryCount and lastDisconnectTime are shared by these calls,
 * and cancelReconnect returns them to idle and signals reconnectCompleted.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog.BackInterceptActivity
import app.common.util.NetworkMonitor
import app.tracking.trackActionWithBody
import ui.dialog.AutoReconnectDialog
import ui.dialog.NetworkDialogFactory
import app.base.WalletViewModel
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.playcenter.main.MainActivity

/**
 * 断线重连
 */
class ReconnectManager(
    private val mainViewModel: WalletViewModel,
    private val sdkHolder: WLSdkHolder,
) {

    private var state = ReconnectState.IDLE
    /**
     * Wall-clock time of the last drop, measured against reconnectTimeoutMs; resetState sets it
     * back to 0.
     */
    private var lastDisconnectTime = 0L
    private var retryCount = 0
    private var activeDialog: BackInterceptActivity? = null
    private var reconnectDialog: AutoReconnectDialog? = null

    companion object {
        const val maxRetryCount = 3 // 要求3次不成功结束重连
        const val reconnectTimeoutMs = 120000 // 要求120秒后退出重连
        const val autoReconnectTimeoutMs = 60000 // 剩余时间不超过60秒时不再弹出重连选择
        const val progressTotal = 20
    }

    // 重连状态
    enum class ReconnectState {
        IDLE,
        AUTO_RECONNECT,
        RECONNECT
    }

    fun onConnectionLost(code: Int) {
        (mainViewModel.activity as? MainActivity)?.onDisconnected()

        val isConnected = NetworkMonitor.isConnected()
        if (!isConnected) {
            lastDisconnectTime = System.currentTimeMillis()
            state = ReconnectState.RECONNECT
            // Setting the count to the limit makes any later onRetryTick skip retrying and go to
            // its exhausted branch.
            retryCount = maxRetryCount
            showChoiceDialog(6043)
        } else {
            lastDisconnectTime = System.currentTimeMillis()
            state = ReconnectState.AUTO_RECONNECT
            sdkHolder.reconnectServer()
            // The reconnect just issued counts as attempt 1 toward maxRetryCount.
            retryCount++
            reconnectDialog = AutoReconnectDialog(mainViewModel.activity, maxRetryCount).apply {
                show()
            }
        }
    }

    /**
     * 显示断线重连选择弹窗
     */
    private fun showChoiceDialog(code: Int) {
        val dialog = NetworkDialogFactory.createDialog(mainViewModel.activity, code) {
            trackActionWithBody(
                ActionType.NET_OUT_CHOICE,
                TrackOpWithProvider(2)
            )
            (mainViewModel.activity as MainActivity).setExitReason(3)
            it.dismiss()
            sdkHolder.sendKeyboardEvent(3)
            mainViewModel.activity.finish()
            true
        }

        activeDialog = dialog?.apply {
            setConfirmAction {
                trackActionWithBody(
                    ActionType.NET_OUT_CHOICE,
                    TrackOpWithProvider(1)
                )
                val elapsed = System.currentTimeMillis() - lastDisconnectTime
                // Confirming more than 120000 ms after the drop exits instead of retrying. Within
                // that time a new attempt starts, and the countdown is shown with -1 as its retry
                // value.
                if (elapsed > reconnectTimeoutMs) {
                    dismiss()
                    resetState()
                    sdkHolder.showExitDialog(code, 3)
                    MHYCombo.accountModule()?.exitGame()
                } else {
                    sdkHolder.reconnectServer()
                    dismiss()
                    // The automatic path has already created this dialog; after the no-network
                    // path it is created here.
                    if (reconnectDialog == null) {
                        reconnectDialog = AutoReconnectDialog(mainViewModel.activity, maxRetryCount)
                    }
                    reconnectDialog?.show()
                    reconnectDialog?.startCountdown(-1, progressTotal)
                }
            }
            setCancelAction {
                trackActionWithBody(
                    ActionType.NET_OUT_CHOICE,
                    TrackOpWithProvider(2)
                )
                (mainViewModel.activity as MainActivity).setExitReason(3)
                sdkHolder.sendKeyboardEvent(3)
                dismiss()
                mainViewModel.activity.finish()
            }
            show()
        }
    }

    /**
     * 重试次数变更
     */
    fun onRetryTick(code: Int) {
        if (retryCount < maxRetryCount) {
            retryCount++
            if (reconnectDialog?.isShowing() == true) {
                reconnectDialog?.startCountdown(retryCount, progressTotal)
            }
            sdkHolder.reconnectServer()
        } else {
            reconnectDialog?.dismiss()
            // Example: a drop at 0 ms and a tick at 70000 ms leave 50000 ms, which is within the
            // 60000 ms limit, so outside AUTO_RECONNECT the game exits. In AUTO_RECONNECT the
            // choice dialog always follows.
            val remaining = reconnectTimeoutMs - (System.currentTimeMillis() - lastDisconnectTime)
            if (state != ReconnectState.AUTO_RECONNECT && remaining <= autoReconnectTimeoutMs) {
                resetState()
                sdkHolder.showExitDialog(code, 3)
                MHYCombo.accountModule()?.exitGame()
            } else {
                // retryCount stays at the limit, so after the user confirms, the next onRetryTick
                // comes straight back to this branch, now under the remaining-time check.
                state = ReconnectState.RECONNECT
                showChoiceDialog(code)
            }
        }
    }

    private fun resetState() {
        retryCount = 0
        lastDisconnectTime = 0L
        state = ReconnectState.IDLE
    }

    fun cancelReconnect() {
        when (state) {
            // There is nothing to cancel when idle, so reconnectCompleted is only signalled for an
            // active reconnect.
            ReconnectState.IDLE -> return
            ReconnectState.AUTO_RECONNECT, ReconnectState.RECONNECT -> {
                reconnectDialog?.dismiss()
                resetState()
                mainViewModel.reconnectCompleted().value = true
            }
        }
    }
}
