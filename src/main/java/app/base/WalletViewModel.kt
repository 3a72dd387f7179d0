/*
 * Holds the UI state of a wallet and notification screen as LiveData streams and keeps the wallet
 * balance current by polling. startPolling sets up a background HandlerThread once and starts a
 * message that reschedules itself; each message calls refreshWalletInfo. refreshWalletInfo
 * switches to the activity's UI thread, asks PayService for wallet info, and two seconds later
 * asks for the notification list. Successful results are posted to walletData and
 * notificationData. activity must be assigned before any refresh, because every refresh uses it.
 * The remaining accessors expose the same streams under other names or run pay and notification
 * tasks.
 */
package app.base

import android.os.Handler
import android.os.HandlerThread
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.buildinfo.NotificationApi
import app.buildinfo.ServiceLocator.ServiceFactory
import app.common.util.AppUtil
import app.common.util.bindTo
import app.common.util.NotStickyLiveData
import app.common.util.getMainHandler
import app.buildinfo.ServiceLocator
import app.maintenance.MaintenanceDialog
import app.net.error2.ApiErrorHandler
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationList
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.playcenter.main.NotificationAckTask
import com.landaren.gamecloud.playcenter.main.PayRechargeTask
import io.reactivex.functions.Consumer

class WalletViewModel : ViewModel() {
    /**
     * Must be set before startPolling, refreshWalletInfo or onPaySuccess runs a refresh; reading
     * it while unset throws UninitializedPropertyAccessException.
     */
    lateinit var activity: AppCompatActivity

    var callback: ProfileStore? = null

    var toastData: NotStickyLiveData<String> = NotStickyLiveData()

    val loadingStateData = NotStickyLiveData<Boolean>()

    val visibleData = NotStickyLiveData<Boolean>()

    val hintData = NotStickyLiveData<String>()

    val eventData = NotStickyLiveData<Any>()

    val enabledData = NotStickyLiveData<Boolean>()

    val countData = NotStickyLiveData<Int>()

    val badgeCountData = NotStickyLiveData<Int>()

    val floatItemData = NotStickyLiveData<FloatMlRecyclerViewBean>()

    val checkedData = NotStickyLiveData<Boolean>()

    val loadingData = NotStickyLiveData<Boolean>()

    val disabledData = NotStickyLiveData<Boolean>()

    val walletData = NotStickyLiveData<WalletInfo>()

    val notificationData = NotStickyLiveData<NotificationList>()

    val pairData = NotStickyLiveData<Pair<Boolean, Int>>()

    val tabData = NotStickyLiveData<MainActivity.NoticeParams>()

    /**
     * initHandler creates this on the poll thread's looper; it stays null until the first
     * startPolling, so an earlier stopPolling does nothing.
     */
    var handler: Handler? = null

    /**
     * Holds the data of the last response whose retCode was 0, which may itself be null; it is
     * null before any such response arrives.
     */
    var walletInfo: WalletInfo? = null

    fun startPolling() {
        initHandler()
        // Pending poll messages are cleared first, so calling startPolling again leaves one poll
        // chain rather than two; the immediate message then starts a refresh at once.
        handler?.removeMessages(MSG_POLL_WALLET)
        handler?.sendEmptyMessage(MSG_POLL_WALLET)
    }

    fun stopPolling() {
        // Only pending poll messages are removed; the handler and its thread remain, and a later
        // startPolling reuses them.
        handler?.removeMessages(MSG_POLL_WALLET)
    }

    private fun initHandler() {
        // The null check makes the thread and handler a one-time setup for each view model.
        if (handler == null) {
            val handlerThread = HandlerThread("wallet_update")
            handlerThread.start()
            // Each poll message refreshes the wallet and schedules the next poll
            handler = Handler(
                handlerThread.looper
            ) { message ->
                if (message.what == MSG_POLL_WALLET) {
                    refreshWalletInfo()
                    // With POLL_INTERVAL_MS at 30000, a chain started at 0 s refreshes at 0 s, 30
                    // s, 60 s and so on, until stopPolling removes the pending message.
                    handler?.sendEmptyMessageDelayed(MSG_POLL_WALLET, POLL_INTERVAL_MS)
                }

                // Returning true marks the message as handled by this callback.
                true
            }
        }
    }

    fun refreshWalletInfo() {
        // The refresh body runs on the main thread even when the poll thread triggers it, so both
        // requests and their bindings start from there.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                val service = ServiceLocator.get(PayService::class.java)
                if (service != null) {
                    // Errors go to an ApiErrorHandler with showApiErrorToast and showBaseToast
                    // both false; its block reacts only to error code -104999.
                    val subscribe = service.getWalletInfo().subscribe(
                        object : Consumer<BaseEntity<WalletInfo>> {
                            override fun accept(walletInfo: BaseEntity<WalletInfo>) {
                                // A nonzero retCode drops the response, so walletInfo and
                                // walletData keep their previous values.
                                if (walletInfo.retCode != 0) {
                                    return
                                }
                                this@WalletViewModel.walletInfo = walletInfo.data
                                walletData.postValue(walletInfo.data)
                            }
                        }, ApiErrorHandler(
                            showApiErrorToast = false,
                            showBaseToast = false,
                            mBlock = { ec, msg ->
                                // This error code is handed to the maintenance check
                                if (ec == -104999) {
                                    // When the maintenance check invokes this callback,
                                    // loadingData turns true at once, and 500 ms later the
                                    // activity is finished and the process exits.
                                    MaintenanceDialog.checkMaintenance(activity, object : Function0<Unit> {
                                        override fun invoke() {
                                            loadingData.postValueNow(true)
                                            getMainHandler().postDelayed(
                                                object : Runnable {
                                                    override fun run() {
                                                        AppUtil.finishAndExitProcess(activity)
                                                    }
                                                }, 500L
                                            )
                                        }
                                    })
                                }
                            }
                        )
                    )
                    subscribe.bindTo(activity)
                }

                // The notification request is posted 2000 ms after the wallet request is made. It
                // runs whether or not PayService was found.
                getMainHandler().postDelayed(object : Runnable {
                    override fun run() {
                        val disposable = AppUtil.applySchedulers(
                            ServiceFactory
                                .create(NotificationApi::class.java).listNotification()
                        )
                            .subscribe(object : Consumer<BaseEntity<NotificationList>> {
                                override fun accept(entity: BaseEntity<NotificationList>) {
                                    if (entity.retCode != 0) {
                                        return
                                    }
                                    val notificationList = entity.data
                                    // A success with null data posts nothing, so observers keep
                                    // the previous list.
                                    if (notificationList != null) {
                                        notificationData.postValue(notificationList)
                                    }
                                }
                            }, object : Consumer<Throwable?> {
                                override fun accept(e: Throwable?) {
                                    // Errors are ignored
                                }
                            })
                        disposable.bindTo(activity)
                    }
                }, 2000L)
            }
        })
    }

    /** The stream holder's "game started": a started game ends the loading state. */
    private val gameStartedData = object : MutableLiveData<Boolean>() {
        // False and null are only stored; loadingStateData changes only on true.
        override fun setValue(value: Boolean?) {
            super.setValue(value)
            if (value == true) loadingStateData.setValue(false)
        }
    }

    // The names under which the stream holder (BaseSdkHolder, ReconnectManager) reads this model.
    fun getNoOperationData() = pairData

    fun getTopNoticeData() = tabData

    fun getDialogDismissData() = eventData

    fun getBitrateData() = floatItemData

    fun getMessageData() = toastData

    /**
     * Returns callback, which stays null unless a caller assigns it.
     */
    fun getNetworkInfo(): ProfileStore? = callback

    fun getGameStartedData(): MutableLiveData<Boolean> = gameStartedData

    /**
     * reconnectCompleted and exitRequested only return visibleData and disabledData; they take no
     * action themselves.
     */
    fun reconnectCompleted() = visibleData

    fun exitRequested() = disabledData

    /**
     * Runs one extra refresh at once; any running poll chain keeps its own 30 s schedule.
     */
    fun onPaySuccess() = refreshWalletInfo()

    /** The top notice's pay button: the recharge dialog of a low coin balance. */
    fun openPayPage(activity: MainActivity) = PayRechargeTask(activity).run()

    /** A shown notification is acknowledged to the server. */
    fun markNotificationShown(notification: Notification) = NotificationAckTask(notification).run()

    companion object {
        /**
         * The poll message and its interval, and the name of the poll thread.
         */
        const val MSG_POLL_WALLET: Int = 10

        const val POLL_INTERVAL_MS: Long = 30000

        const val STATE_DONE: Int = 2

        const val STATE_IDLE: Int = 0

        const val STATE_LOADING: Int = 1

        // Same text as the literal passed to HandlerThread in initHandler.
        const val THREAD_NAME: String = "wallet_update"
    }
}
