/*
 * Starts four independent network requests for wallet, red-dot alert, announcement info and
 * notification list, and posts each usable result to EventBus wrapped in an event object. Each
 * request has its own busy flag. The flag is set just before subscribing and cleared by the
 * matching consumer or error handler, and for wallet and red-dot also by a doFinally action, so
 * calls made while a request is in flight are dropped. Every request except fetchAnnouncement is
 * skipped when LoginSession reports no logged-in user. Only the red-dot subscription is bound to
 * an activity lifecycle.
 */
package event.model

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.bean.AnnouncementInfo
import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.zennorio.bean.RedDotResp
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.NotificationList
import app.buildinfo.NotificationApi
import app.network.RetrofitClient
import app.cloud.api.CloudApi
import app.cloud.api.ErrorHandler
import app.zennorio.report.LoginSession
import app.common.util.bindToLifecycle
import app.common.util.EventBus
import app.common.util.LogUtils2
import app.common.util.applySchedulers
import app.logging.Logger
import app.pay.order.WalletRepository
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * As a singleton, its busy flags are shared by every caller in the process.
 */
object AnnouncementManager {

    // Each flag keeps a second request from starting while one is still running.
    private var refreshingWallet = false
    private var checkingRedDot = false
    private var fetchingNotifications = false
    private var fetchingAnnouncement = false

    /**
     * One repository instance is reused for every wallet refresh.
     */
    private val walletRepository = WalletRepository()

    @SuppressLint("CheckResult")
    fun refreshWallet() {
        if (!LoginSession.instance.isLoggedIn()) return

        if (refreshingWallet) return

        // For the wallet request, three places clear this flag: WalletConsumer, WalletErrorHandler
        // and ResetWalletFlag.
        refreshingWallet = true
        walletRepository.fetchWallet()
            .doFinally(ResetWalletFlag)
            .subscribe(
                WalletConsumer,
                ErrorHandler(mBlock = WalletErrorHandler)
            )
    }

    fun checkRedDot(activity: AppCompatActivity) {
        // Returns without any request when CloudConfig reports this key enabled for the given
        // activity.
        if (CloudConfig.isFunctionEnabled(activity, "cg.key_function_announcement")) return

        if (!LoginSession.instance.isLoggedIn()) return

        if (checkingRedDot) return

        checkingRedDot = true
        // Only uid and bundle_id vary between calls, and the rest of the query is fixed. The
        // subscription is bound to the activity lifecycle.
        RetrofitClient.getOrCreate(CloudApi::class.java)
            .getAlertAnnouncement(
                game = "clgm",
                game_biz = "clgm_cn",
                region = "clgm_cn",
                platform = "android",
                bundle_id = activity.packageName,
                lang = "zh-cn",
                uid = LoginSession.instance.getUid(),
                level = 10
            )
            .applySchedulers()
            .doFinally(ResetRedDotFlag)
            .subscribe(
                RedDotConsumer,
                ErrorHandler(
                    mBlock = RedDotErrorHandler
                )
            )
            .bindToLifecycle(activity)
    }

    @SuppressLint("CheckResult")
    fun fetchAnnouncement() {
        if (fetchingAnnouncement) return
        // With no doFinally here, only AnnouncementConsumer or AnnouncementErrorHandler clears
        // this flag.
        fetchingAnnouncement = true

        RetrofitClient.getOrCreate(CloudApi::class.java)
            .getAnnouncementInfo()
            .applySchedulers()
            .subscribe(
                AnnouncementConsumer,
                ErrorHandler(
                    mBlock = AnnouncementErrorHandler
                )
            )
    }

    @SuppressLint("CheckResult")
    fun fetchNotifications() {
        if (!LoginSession.instance.isLoggedIn()) return

        if (fetchingNotifications) return
        // As with announcements, only NotificationConsumer or NotificationErrorHandler clears this
        // flag.
        fetchingNotifications = true

        RetrofitClient.getOrCreate(NotificationApi::class.java)
            .listNotification()
            .applySchedulers()
            .subscribe(
                NotificationConsumer,
                ErrorHandler(
                    mBlock = NotificationErrorHandler
                )
            )
    }

    /**
     * When the response carries null data, it clears the flag but posts no WalletEvent.
     */
    private object WalletConsumer : Consumer<BaseEntity<WalletInfo>> {
        override fun accept(entity: BaseEntity<WalletInfo>) {
            refreshingWallet = false
            entity.data?.let {
                EventBus.post(
                    WalletEvent(
                        it
                    )
                )
            }
        }
    }

    /**
     * Logs only the error code, and the message argument is unused.
     */
    private object WalletErrorHandler : (Int, String) -> Unit {
        override fun invoke(errorCode: Int, errorMsg: String) {
            refreshingWallet = false
            LogUtils2.log("refresh wallet error $errorCode")
        }
    }

    /**
     * Runs after success, error or disposal, so the flag is also cleared when the subscription
     * ends without either callback.
     */
    private object ResetWalletFlag : Action {
        override fun run() {
            refreshingWallet = false
        }
    }


    /**
     * Posts baseBean.data directly, with no null check, into RedDotEvent.
     */
    private object RedDotConsumer : Consumer<BaseBean<RedDotResp>> {
        override fun accept(baseBean: BaseBean<RedDotResp>) {
            checkingRedDot = false
            EventBus.post(
                RedDotEvent(
                    baseBean.data
                )
            )
        }
    }

    private object RedDotErrorHandler : (Int, String) -> Unit {
        override fun invoke(errorCode: Int, errorMsg: String) {
            checkingRedDot = false
            Logger.instance.debug("checkAnnouncementRedDot error $errorCode")
        }
    }

    private object ResetRedDotFlag : Action {
        override fun run() {
            checkingRedDot = false
        }
    }

    private object AnnouncementConsumer : Consumer<BaseBean<AnnouncementInfo>> {
        override fun accept(baseBean: BaseBean<AnnouncementInfo>) {
            fetchingAnnouncement = false
            baseBean.data?.let {
                EventBus.post(
                    AnnouncementInfoEvent(
                        it
                    )
                )
            }
        }
    }

    /**
     * Posts an AnnouncementInfoEvent holding null, so subscribers can tell that the fetch failed
     * rather than wait for data.
     */
    private object AnnouncementErrorHandler : (Int, String) -> Unit {
        override fun invoke(errorCode: Int, errorMsg: String) {
            fetchingAnnouncement = false
            EventBus.post(AnnouncementInfoEvent(null))
        }
    }

    private object NotificationConsumer : Consumer<BaseEntity<NotificationList>> {
        override fun accept(entity: BaseEntity<NotificationList>) {
            fetchingNotifications = false

            val list = entity.data?.list

            // For example, null data, a null list or a list of size 0 all end here with no
            // ActiveRewardEvent posted.
            if (list.isNullOrEmpty()) return

            EventBus.post(
                ActiveRewardEvent(
                    list
                )
            )
        }
    }

    /**
     * Only clears the busy flag, and nothing is logged or posted.
     */
    private object NotificationErrorHandler : (Int, String) -> Unit {
        override fun invoke(errorCode: Int, errorMsg: String) {
            fetchingNotifications = false
        }
    }
}
