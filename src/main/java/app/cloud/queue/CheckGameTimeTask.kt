/*
 * Runs the wallet check step of a game launch: it fetches the wallet and either stores it on the
 * LaunchInfo and succeeds, or ends the launch through fail with a LauncherError ordinal. Request
 * errors go to the ErrorHandler lambda, which maps a few codes to specific errors. Responses go to
 * WalletCallback, which first rejects a negative coin balance and then handles the
 * insufficient-coin status with a dialog. Every outcome first dismisses the shared info.loading
 * dialog, so that dialog can no longer be relied on after this step.
 */
package app.cloud.queue

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.buildinfo.ServiceLocator
import app.cloud.api.ErrorHandler
import app.common.util.bind
import app.dialog.MessageView
import app.pay.order.WalletRepository
import app.task2.LaunchTask
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.http.entity.insufficientcoin
import com.landaren.zennorio.commonlib.utils.LanguageManager
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.main.startup.Launcher.LauncherError
import com.landaren.zennorio.track.TrackPlayerRecharge
import io.reactivex.functions.Consumer

class CheckGameTimeTask : LaunchTask() {

    private val mWalletModel = WalletRepository()

    override fun run(context: Context, info: LaunchInfo) {
        val disposable = mWalletModel.fetchWallet().subscribe(WalletCallback(info, context),
                ErrorHandler(false, false) { code, msg ->
                    info.loading?.dismiss()
                    // Only these four codes get their own error; any other code becomes
                    // WALLET_REQUEST_ERROR carrying the handler's message.
                    when (code) {
                        -104999 -> {
                            // Unlike the else branch, this code reports an empty message instead
                            // of msg.
                            fail(LauncherError.WALLET_REQUEST_ERROR.ordinal, "")
                        }
                        -100 -> {
                            fail(LauncherError.ERROR_ACCOUNT_INVALID.ordinal, msg)
                        }
                        -999 -> {
                            fail(LauncherError.ERROR_REQUEST_TIME_OUT.ordinal, msg)
                        }
                        -1000 -> {
                            fail(LauncherError.ERROR_QUERY_LIMITED.ordinal, msg)
                        }
                        else -> {
                            fail(LauncherError.WALLET_REQUEST_ERROR.ordinal, msg)
                        }
                    }
                })
        // Binds the subscription to the launching context, so the callbacks below run only while
        // that binding keeps it alive.
        disposable.bind(context)
    }

    override fun getTaskName() = "CheckGameTimeTask"


    /**
     * Gets both the owning task's fail and succeed methods because it is an inner class.
     */
    inner class WalletCallback(private val info: LaunchInfo, private val context: Context) : Consumer<BaseEntity<WalletInfo>> {
        override fun accept(response: BaseEntity<WalletInfo>) {
            info.loading?.dismiss()
            //欠费状态不给开始游戏
            if ((response.data?.coin?.coinNum ?: 0L) < 0) {
                // Null data or a missing coin counts as 0 and passes this check; a balance of -5
                // fails here before the status is even read. The fixed text is used only when the
                // language lookup returns null.
                fail(LauncherError.ERROR_COIN_OWED.ordinal, LanguageManager.getInstance().getText("error_coin_owed")?.toString()
                        ?: "您的米云币目前为负数，无法启动游戏")
                return
            }
            val status = response.data?.status
            if (status != null && status.insufficientcoin()) {
                // When this flag is true the dialog offers only a confirm button; when false,
                // confirm also opens the pay screen.
                val isChargeBlocked = CloudConfig.isFunctionEnabled(context, "cg.key_function_charge")
                // The context must be an AppCompatActivity, or this cast throws
                // ClassCastException.
                val dialog = MessageView(context as AppCompatActivity).apply {
                    setTitleText("游戏时间已耗尽")
                    setMessage("您的畅玩卡已到期且米云币不足，无法进行游戏。")
                    setCancelable(false)
                    setCancelAction {
                        // Every exit from this dialog ends the launch with TIME_NOT_ENOUGH; none
                        // of them retries or succeeds.
                        fail(LauncherError.TIME_NOT_ENOUGH.ordinal)
                    }
                }
                if (isChargeBlocked) {
                    //不提供充值入口，只保留确认按钮
                    dialog.apply {
                        setCancelVisible(false)
                        setConfirmAction {
                            fail(LauncherError.TIME_NOT_ENOUGH.ordinal)
                        }
                    }
                } else {
                    //增加充值
                    dialog.apply {
                        setConfirmText("前往充值")
                        setConfirmAction {
                            // The launch fails before the pay screen opens, so recharging does not
                            // resume this launch; the user has to start it again.
                            fail(LauncherError.TIME_NOT_ENOUGH.ordinal)
                            ServiceLocator.get(PayService::class.java)?.pay(
                                    activity, showTabId = PayService.TAB_PLAY_LAST,
                                    source = TrackPlayerRecharge.Source.LaunchCheckGameTimeTaskDialog)
                        }
                    }
                }
                dialog.show()
            } else {
                // The wallet reaches info only on this path, for later launch steps to read.
                info.walletInfo = response.data
                succeed(info)
            }
        }

    }

}
