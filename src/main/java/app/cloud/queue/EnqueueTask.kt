/*
 * Runs the queueing step of a game launch: it reads the dispatch result in LaunchInfo and either
 * passes it on, fails the launch, or holds the player in a queue dialog until polling ends. While
 * the player is queued, DispatchQueueManager polls with the queue ticket. Its success callback
 * calls succeed with the final dispatch response, and its error callback maps the error code to a
 * LauncherError. The quit and speed-up dialogs leave the queue through leaveQueue, which also
 * fails the task. A QueueNotifier is registered with AppLifecycleObserver when queueing starts and
 * is removed on every exit path, so background queue updates stop once the queue is left or
 * resolved.
 */
package app.cloud.queue

import android.content.Context
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import app.zennorio.report.WalletData
import app.common.util.AppLifecycleObserver
import app.common.util.AppUtil
import app.common.util.toLongOrZero
import app.common.util.PreferenceWriter
import app.dialog.MessageView
import app.buildinfo.ServiceLocator
import app.task2.LaunchTask
import app.tracking.Tracking
import app.tracking.counterActionWithBody
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.bean.DispatchQueueInfo
import com.landaren.zennorio.bean.DispatchResp
import com.landaren.zennorio.bean.DispatchResultCode
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.bean.LeaveQueueRequestBody
import com.landaren.zennorio.bean.QueueRequestBody
import com.landaren.zennorio.commonlib.service.EnqueueService
import com.landaren.zennorio.commonlib.utils.LanguageManager
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.main.startup.Launcher
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLineQuit
import com.landaren.zennorio.track.TrackPlayerInLine
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Launch task that ends either through succeed with a LaunchInfo or through fail with a
 * LauncherError ordinal, depending on the dispatch result and, when queued, on the polling outcome
 * or the player's choice.
 */
class EnqueueTask : LaunchTask() {
    /**
     * Created in run only when queueing starts, and read by the dialogs and the polling callbacks
     * so each exit path can unregister it from AppLifecycleObserver.
     */
    private var queueNotifier: QueueNotifier? = null

    /**
     * 退出排队
     */
    private fun leaveQueue(
        requestBody: QueueRequestBody,
        dispatchQueueInfo: DispatchQueueInfo?,
        queueTime: Long,
        dialog: MessageView,
        actionIsClick: Boolean
    ) {
        /* ktlint-disable:max-line-length*/
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(4)) {
                // When m__m is set and reports index 4 as redirected, the whole call with its
                // arguments is handed to invocationDispatch, and the method returns before any
                // tracking or leave request happens.
                runtimeDirector.invocationDispatch(4, this, arrayOf(requestBody, dispatchQueueInfo, queueTime, dialog, actionIsClick))
                return
            }
        }
        /* ktlint-enable:max-line-length*/


        counterActionWithBody(
            trackActionType = ActionType.PLAYER_LEFT_LINE,
            toBus = false,
            actionBody = TrackLineQuit(
                op = if (actionIsClick) 2 else 5,
                useTime = queueTime,
                line_num = dispatchQueueInfo?.branch_queue_len ?: 0,
                _enqueue_node = dispatchQueueInfo?.node_name.orEmpty(),
                transno = WalletData.userId,
                nodeLag = WalletData.serverTime,
                nodeState = WalletData.coinType,
                lineType = dispatchQueueInfo?.lineType() ?: 1
            )
        )
        // The tracking event above records op 2 for a quit by click and op 5 for leaving to
        // recharge, falling back to 0 and line type 1 when there is no queue info. The leave
        // request carries the same click-or-recharge choice as its leave_type.
        DispatchQueueManager.leaveQueue(
                LeaveQueueRequestBody(
                        biz_key = requestBody.biz_key,
                        ticket = requestBody.ticket,
                        leave_type = if (actionIsClick) "LeaveNormal" else "LeaveGoRecharge"
                ),
                dialog
        )
        // fail is called right after the leave request is handed to DispatchQueueManager, without
        // waiting for any result from it, so the task ends as ENQUEUE_QUIT.
        fail(Launcher.LauncherError.ENQUEUE_QUIT.ordinal) // 退出排队
    }

    /**
     * Shows a confirmation dialog for leaving the queue and returns it, so that run can keep it
     * and dismiss it if polling finishes while it is still open.
     */
    private fun createQuitDialog(
        activity: AppCompatActivity,
        requestBody: QueueRequestBody,
        dispatchQueueInfo: DispatchQueueInfo?,
        queueTime: Long,
        queueDialog: QueueDialog
    ): MessageView {
        /* ktlint-disable:max-line-length*/
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                // Redirected calls must return a MessageView, because the dispatched result is
                // cast here.
                return runtimeDirector.invocationDispatch(2, this, arrayOf(activity, requestBody, dispatchQueueInfo, queueTime, queueDialog)) as MessageView
            }
        }
        /* ktlint-enable:max-line-length*/

        val quitDialog = MessageView(activity)
        quitDialog.setTitleText(activity.getString(R.string.comm_dialog_title_tip))
        quitDialog.setMessage(activity.getString(R.string.zennorio_queue_exit_tip))
        // Cancelling only closes this confirmation; the queue dialog and polling keep running.
        quitDialog.setCancelAction {
            quitDialog.dismiss()
        }
        // Confirming leaves the queue as a click (op 2, "LeaveNormal"), closes the queue dialog
        // and unregisters the notifier, so backgrounding the app afterwards sends no queue update.
        quitDialog.setConfirmAction {
            leaveQueue(requestBody, dispatchQueueInfo, queueTime, quitDialog, true)
            queueDialog.dismiss()
            queueNotifier?.let {
                AppLifecycleObserver.getInstance().removeListener(it)
            }
        }
        quitDialog.show()
        return quitDialog
    }

    /**
     * Shows a dialog offering to leave the queue and go to payment, and returns it so run can
     * dismiss it later like the quit dialog.
     */
    private fun createSpeedUpDialog(
        activity: AppCompatActivity,
        requestBody: QueueRequestBody,
        dispatchQueueInfo: DispatchQueueInfo?,
        queueTime: Long,
        queueDialog: QueueDialog
    ): MessageView {
        /* ktlint-disable:max-line-length*/
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(3)) {
                return runtimeDirector.invocationDispatch(3, this, arrayOf(activity, requestBody, dispatchQueueInfo, queueTime, queueDialog)) as MessageView
            }
        }
        /* ktlint-enable:max-line-length*/

        val speedUpDialog = MessageView(activity)
        // Every text is looked up in LanguageManager, and the literal after the elvis operator is
        // used whenever the lookup returns null.
        speedUpDialog.setTitleText(LanguageManager.getInstance().getText("title_speed_up_dialog")?.toString() ?: "加速排队")
        speedUpDialog.setMessage(LanguageManager.getInstance()
                .getText("content_speed_up_dialog") ?: "点击购买畅玩卡将推出排队，立即前往支付界面")
        speedUpDialog.setMessageGravity(Gravity.CENTER)
        speedUpDialog.setCancelText(
                LanguageManager.getInstance()
                        .getText("action_speed_up_cancel")?.toString() ?: "继续排队"
        )
        speedUpDialog.setConfirmText(
                LanguageManager.getInstance()
                        .getText("action_speed_up_confirm")?.toString()
                        ?: "购买畅玩卡"
        )
        // Confirming leaves the queue as a recharge (op 5, "LeaveGoRecharge") before payment
        // opens. If ServiceLocator finds no PayService, no payment screen opens, but the queue has
        // already been left and the task failed.
        speedUpDialog.setConfirmAction(positiveAction = {
            leaveQueue(requestBody, dispatchQueueInfo, queueTime, speedUpDialog, false)
            queueDialog.dismiss()
            queueNotifier?.let {
                AppLifecycleObserver.getInstance().removeListener(it)
            }
            ServiceLocator.locate(PayService::class.java)?.pay(
                    activity,
                    source = TrackPlayerRecharge.Source.EnqueueDialogSpeedUp
            )
        })
        speedUpDialog.show()
        return speedUpDialog
    }

    /**
     * Inner class that reads the queue info through a supplier at each call rather than keeping a
     * copy, so each background event reports the info the dialog holds at that moment.
     */
    private inner class QueueNotifier(private val queueInfoSupplier: () -> DispatchQueueInfo?) : AppLifecycleObserver.ForegroundListener {

        override fun onForeground() {
            /* ktlint-disable:max-line-length*/
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    // Apart from the redirect check, coming to the foreground does nothing.
                    runtimeDirector.invocationDispatch(0, this, emptyArray<Any>())
                    return
                }
            }
            /* ktlint-enable:max-line-length*/

        }

        override fun onBackground() {
            /* ktlint-disable:max-line-length*/
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, emptyArray<Any>())
                    return
                }
            }
            /* ktlint-enable:max-line-length*/

            queueInfoSupplier()?.let {
                // On each move to the background, the current rank and queue length are sent
                // through EnqueueService with the application context. When the supplier returns
                // null, nothing is sent.
                EnqueueService.sendUpdate(CloudApplication.app, it.queue_rank, it.queue_length)
            }
        }
    }

    override fun getTaskName(): String {
        /* ktlint-disable:max-line-length*/
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(0)) {
                // Uses redirect index 0, the same index as QueueNotifier.onForeground, but it
                // passes the task rather than the notifier as the receiver.
                return runtimeDirector.invocationDispatch(0, this, emptyArray<Any>()) as String
            }
        }
        /* ktlint-enable:max-line-length*/

        return "EnqueueTask"
    }

    /**
     * Checks the dispatch result and, when it says queued, builds the queue dialog, registers the
     * notifier, starts polling and then shows the dialog.
     */
    override fun run(context: Context, launchInfo: LaunchInfo) {
        /* ktlint-disable:max-line-length*/
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(context, launchInfo))
                return
            }
        }
        /* ktlint-enable:max-line-length*/

        val dispatchInfo: DispatchResp = launchInfo.dispatch ?: run {
            // A LaunchInfo without a dispatch response ends the task at once with DISPATCH_FAIL.
            fail(Launcher.LauncherError.DISPATCH_FAIL.ordinal)
            return
        }
        // result_code is a string, so it is compared against the enum constant names.
        val needQueue = dispatchInfo.result_code == DispatchResultCode.QUEUED.name
        if (dispatchInfo.result_code == DispatchResultCode.UNAVAILABLE.name) {
            // UNAVAILABLE fails with a message string, whereas the other failures in this method
            // pass an empty message or none.
            fail(Launcher.LauncherError.SERVER_NOT_AVAILABLE.ordinal, context.getString(R.string.zennorio_queue_tip))
        } else if (needQueue) {
            // A queued result without queue_info cannot be polled, so the task fails as
            // ENQUEUE_QUIT.
            val queryInfo = dispatchInfo.queue_info ?: kotlin.run {
                fail(Launcher.LauncherError.ENQUEUE_QUIT.ordinal) // 退出排队
                return
            }
            Tracking.trackEvent("event_2")
            // Start time for every queueTime below, which is the elapsed time in whole seconds:
            // entering at 1,000,000 ms and clicking at 1,065,400 ms gives 65,400 / 1000 = 65.
            val enterQueueTime = System.currentTimeMillis()
            counterActionWithBody(
                    trackActionType = ActionType.PLAYER_IN_LINE,
                    toBus = false,
                    actionBody = TrackPlayerInLine(
                            line_num = queryInfo.branch_queue_len,
                            _enqueue_node = queryInfo.node_name,
                            transno = WalletData.userId,
                            nodeLag = WalletData.serverTime,
                            nodeState = WalletData.coinType,
                            lineType = queryInfo.lineType(),
                            totalLineNum = queryInfo.queue_length,
                    )
            )

            // Holds the game biz key and the queue ticket, and is used both for polling and for
            // any later leave request.
            var queueRequestBody = QueueRequestBody(
                    biz_key = launchInfo.gameBiz,
                    ticket = queryInfo.ticket
            )

            var quitDialog: MessageView? = null
            // run requires an AppCompatActivity context and a non-null selectedNode; otherwise the
            // cast or the !! throws.
            val activity = context as AppCompatActivity
            val queueDialog = QueueDialog(
                    activity = activity,
                    nodeInfo = launchInfo.selectedNode!!
            ).apply {
                // The speed-up button is shown only when getVipBuy is true and the queue type is
                // not "pay".
                setShowCancel(queryInfo.getVipBuy(context) && queryInfo.queue_type != "pay")
                setTitleText(context.getString(R.string.zennorio_queue_title_tip))
                bindQueueInfo(queryInfo)
                setShowConfirm(true)
                setAutoDismiss(false)
                setConfirmText(context.getString(R.string.zennorio_queue_quit))
                setCancelText(LanguageManager.getInstance().getText("btn_speed_up")?.toString() ?: "购买畅玩卡")
                // Touches outside and the back key cannot close the dialog, so the queue ends only
                // through its buttons or through a polling callback.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setConfirmAction {
                    val queueTime = (System.currentTimeMillis() - enterQueueTime) / 1000
                    // Inside apply, queueInfo is the QueueDialog property rather than the local
                    // queryInfo, so tracking uses whatever info the dialog holds when the button
                    // is pressed.
                    quitDialog = createQuitDialog(context, queueRequestBody, queueInfo, queueTime, this)
                }
                setCancelAction {
                    val queueTime = (System.currentTimeMillis() - enterQueueTime) / 1000
                    quitDialog = createSpeedUpDialog(context, queueRequestBody, queueInfo, queueTime, this)
                }
            }
            // The supplier reads queueDialog.queueInfo at each background event.
            queueNotifier = QueueNotifier { queueDialog.queueInfo }
            AppLifecycleObserver.getInstance().addListener(queueNotifier!!)
            // query_interval goes through toLongOrZero before it becomes the polling interval.
            DispatchQueueManager.scheduleQuery(
                    context = context,
                    interval = queryInfo.query_interval.toLongOrZero(),
                    request = queueRequestBody,
                    msgDialog = queueDialog,
                    sucCall = {
                        queueNotifier?.let {
                            // On success the notifier is unregistered and op 1 is tracked from
                            // finish_result. The task then succeeds with a copy of launchInfo
                            // whose dispatch is replaced by the final response, and closes the
                            // queue dialog and any open quit or speed-up dialog.
                            AppLifecycleObserver.getInstance().removeListener(it)
                        }
                        val queueTime = (System.currentTimeMillis() - enterQueueTime) / 1000
                        counterActionWithBody(
                                trackActionType = ActionType.PLAYER_LEFT_LINE,
                                toBus = false,
                                actionBody = TrackLineQuit(
                                        op = 1,//排队完成退出
                                        useTime = queueTime,
                                        line_num = it.finish_result?.branch_queue_len ?: 0,
                                        _enqueue_node = it.finish_result?.node_alias.orEmpty(),
                                        transno = WalletData.userId,
                                        nodeLag = WalletData.serverTime,
                                        nodeState = WalletData.coinType,
                                        lineType = queueDialog.queueInfo?.lineType() ?: 1
                                )
                        )
                        if (!AppUtil.isFeatureOn(context)) {
                            // This branch runs only when AppUtil.isFeatureOn returns false: with
                            // notifications enabled a finish notice is sent, otherwise
                            // "key_last_time_close" is reset to 0.
                            if (AppUtil.isNotificationEnabled(context)) {
                                EnqueueService.sendFinish(context)
                            } else {
                                PreferenceWriter.putLong(SPUtils.getPreferences(), "key_last_time_close", 0L)
                            }
                        }
                        succeed(
                            LaunchInfo(
                                gameBiz = launchInfo.gameBiz,
                                autoRecommend = launchInfo.autoRecommend,
                                transNo = launchInfo.transNo,
                                selectedNode = launchInfo.selectedNode,
                                walletInfo = launchInfo.walletInfo,
                                dispatch = it,
                            ))
                        queueDialog.dismiss()
                        quitDialog?.dismiss() // 可能被二次确认
                    },
                    errCall = {
                        queueNotifier?.let {
                            // On error the notifier is unregistered before tracking, so nothing
                            // more is sent when the app goes to the background.
                            AppLifecycleObserver.getInstance().removeListener(it)
                        }
                        val queueTime = (System.currentTimeMillis() - enterQueueTime) / 1000
                        val queueType = queueDialog.queueInfo
                        counterActionWithBody(
                                trackActionType = ActionType.PLAYER_LEFT_LINE,
                                toBus = false,
                                actionBody = TrackLineQuit(
                                        op = if (it == -999) {
                                            // Tracking op is 3 for -999, 6 for ENQUEUE_FAILED_CODE
                                            // and 4 for every other code; for example -100 is
                                            // tracked as op 4 but fails as ERROR_ACCOUNT_INVALID.
                                            3
                                        } else if (it == ENQUEUE_FAILED_CODE) {
                                            6
                                        } else {
                                            4
                                        },
                                        useTime = queueTime,
                                        line_num = queueType?.branch_queue_len ?: 0,
                                        _enqueue_node = queueType?.node_name.orEmpty(),
                                        transno = WalletData.userId,
                                        nodeLag = WalletData.serverTime,
                                        nodeState = WalletData.coinType,
                                        lineType = queueType?.lineType() ?: 1
                                )
                        )
                        when (it) {
                            -999 -> {
                                // -999, -100, -1000 and ENQUEUE_FAILED_CODE each map to their own
                                // LauncherError with an empty message, and any other code fails as
                                // ENQUEUE_QUIT. Both dialogs are dismissed afterwards in every
                                // case.
                                fail(Launcher.LauncherError.ERROR_REQUEST_TIME_OUT.ordinal, "")
                            }
                            -100 -> {
                                fail(Launcher.LauncherError.ERROR_ACCOUNT_INVALID.ordinal, "")

                            }

                            -1000 -> {
                                fail(Launcher.LauncherError.ERROR_QUERY_LIMITED.ordinal, "")
                            }

                            ENQUEUE_FAILED_CODE -> {
                                fail(Launcher.LauncherError.ERROR_ENQUEUE_FAILED.ordinal, "")
                            }
                            else -> {
                                fail(Launcher.LauncherError.ENQUEUE_QUIT.ordinal) //退出排队
                            }
                        }
                        queueDialog.dismiss()
                        quitDialog?.dismiss()
                    })
            // The dialog is shown only after the notifier is registered and polling is scheduled.
            queueDialog.show()
        } else {
            // Any result code other than UNAVAILABLE or QUEUED lets the launch continue with the
            // unchanged LaunchInfo.
            succeed(launchInfo)
        }
    }

    companion object {
        /**
         * Error code from the polling error callback that is tracked as op 6 and fails the task
         * with ERROR_ENQUEUE_FAILED.
         */
        const val ENQUEUE_FAILED_CODE = -65521

        /**
         * While null, every method runs its own body. Once set, each method hands its call to
         * invocationDispatch when isRedirect reports that method's index.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
