/*
 * Backs a payment screen: it loads price tiers and then the goods list, loads the wallet, filters
 * goods by tab, creates an order and hands it to the platform SDK, then polls the order's status.
 * Results go out through NotStickyLiveData fields, while the raw data is cached in payItems, tier
 * and walletInfo for later calls. Goods loading is chained, so loadPriceTiers sets tier and only
 * then runs loadAllGoods, which fills payItems for filterItems. Polling state is shared by
 * startPolling, pollRunnable and checkOrder, which reschedule one another on the main handler.
 * activity must be assigned before any loading or ordering call, because each one uses it for
 * context and to bind its subscription.
 */
package app.pay.order

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import app.zennorio.report.LoginSession
import app.common.util.bind
import app.common.util.NotStickyLiveData
import app.common.util.applySchedulers
import app.common.util.finishAndExitProcess
import app.common.util.getMainHandler
import app.common.util.showToast
import app.maintenance.MaintenanceDialog
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaRen.sdk.platform.callback.CloudPayCallback
import com.landaRen.sdk.platform.callback.UpdateUserDataCallback
import com.landaren.zennorio.commonlib.http.entity.CardInfo
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.gamecloud.pay.entity.CreateOrderItemBean
import com.landaren.gamecloud.pay.entity.PayItemBean
import com.landaren.gamecloud.pay.http.entity.CheckPayWayEntity
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import com.landaren.gamecloud.pay.module.Type
import java.util.Comparator

class PayViewModel : ViewModel() {
    companion object {
        const val POLL_INTERVAL_MS = 1_000L
        /**
         * Polling gives up once this many ms have passed since startPolling. With the 1 s interval
         * that allows roughly 30 checks, and fewer when requests are slow.
         */
        const val TIMEOUT_MS = 30_000L
    }

    /**
     * Used as the SDK host, as the source of the application context and as the lifecycle owner
     * for every bind call.
     */
    lateinit var activity: AppCompatActivity
    val payModel = PayModel(); val walletModel = WalletRepository()
    var payWays: List<CheckPayWayEntity.PayWay>? = null
    var tier: TierEntity? = null; var payItems: List<PayItemBean>? = null; var walletInfo: WalletInfo? = null
    val createOrderItem = NotStickyLiveData<CreateOrderItemBean>(); val errorCode = NotStickyLiveData<Int>()
    val allGoods = NotStickyLiveData<List<PayItemBean>>(); val filteredItems = NotStickyLiveData<List<PayItemBean>>()
    val walletLive = NotStickyLiveData<WalletInfo>(); val createOrderStatus = NotStickyLiveData<PayResultBean>(); val checkStatus = NotStickyLiveData<PayResultBean>(); val loadingState = NotStickyLiveData<Boolean>()
    val selectedProductData = NotStickyLiveData<CreateOrderItemBean>(); val selectedCoinCount = NotStickyLiveData<Int>()
    /**
     * A null pollingOrderNo turns pollRunnable into a no-op. pollingStartTime is reset to 0 after
     * a timeout.
     */
    private var pollingOrderNo: String? = null; private var pollingStartTime = 0L
    val pollRunnable = object : Runnable {
        // The order number is read each time this runs, so calling startPolling again redirects a
        // runnable that is already scheduled.
        override fun run() { val orderNo = pollingOrderNo ?: return; checkOrder(orderNo) }
    }

    val playCard: CardInfo? get() = walletInfo?.playCard

    /**
     * Once pollingStartTime is 0, the elapsed time equals the current epoch time, so this stays
     * false until startPolling sets a new start.
     */
    private fun isWithinTimeWindow(): Boolean = System.currentTimeMillis() - pollingStartTime < TIMEOUT_MS
    private fun loadAllGoods() {
        // Runs only after tiers succeed, because the item conversion needs the cached tier.
        payModel.queryGoodItems().applySchedulers().subscribe({ entity ->
            payItems = entity.data?.toItemBean(activity.applicationContext, tier)
            // Posts null when the response carries no data.
            allGoods.postValue(payItems)
        }, LoginStatusErrorConsumer { _, _ -> payItems = null; allGoods.postValue(null) }).bind(activity)
    }

    fun loadWallet() {
        // On success, caches walletInfo so that playCard can read it.
        walletModel.fetchWallet().subscribe({ entity -> walletInfo = entity.data; walletLive.postValue(entity.data) },
            LoginStatusErrorConsumer(false) { code, msg ->
                walletLive.postValue(null)
                // -104999: show the maintenance notice, then exit
                if (code == -104999) {
                    MaintenanceDialog.checkMaintenance(activity) {
                        // Exits only after the maintenance dialog calls back, and does so on the
                        // main thread.
                        getMainHandler().post { finishAndExitProcess(activity) }
                    }
                } else {
                    showToast(msg)
                }
            }).bind(activity)
    }

    fun loadPriceTiers() {
        // If tiers fail, goods are never requested and observers receive null.
        payModel.queryTiers().applySchedulers().subscribe({ entity -> tier = entity.data; loadAllGoods() },
            LoginStatusErrorConsumer { _, _ -> allGoods.postValue(null) }).bind(activity)
    }

    /**
     * Only drops a pending run. A checkOrder request already in flight can still reschedule while
     * inside the time window.
     */
    fun stopPolling() { getMainHandler().removeCallbacks(pollRunnable) }

    // Polls the order state every POLL_INTERVAL_MS until it succeeds or TIMEOUT_MS has passed
    private fun checkOrder(orderNo: String) {
        payModel.checkOrder(LoginSession.uid, LoginSession.token, orderNo, "clgm_cn")
            .applySchedulers().subscribe({ entity ->
                entity.data.let {
                    // Null data counts as not yet successful and leads to a retry.
                    if (it?.isSuccessful() == true) {
                        checkStatus.postValue(PayResultBean(Type.SUCCESS, orderNo))
                        // Refreshes the balance after a confirmed payment.
                        loadWallet()
                    } else {
                        if (isWithinTimeWindow()) {
                            // Removing first keeps at most one pending run from this path.
                            getMainHandler().removeCallbacks(pollRunnable)
                            getMainHandler().postDelayed(pollRunnable, POLL_INTERVAL_MS)
                        } else {
                            checkStatus.postValue(PayResultBean(Type.TIME_OUT, orderNo))
                            pollingStartTime = 0
                        }
                    }
                }
            }, {
                // Request errors are retried just like unfinished orders until the window closes.
                if (isWithinTimeWindow()) {
                    getMainHandler().removeCallbacks(pollRunnable)
                    getMainHandler().postDelayed(pollRunnable, POLL_INTERVAL_MS)
                } else {
                    checkStatus.postValue(PayResultBean(Type.TIME_OUT, orderNo))
                    pollingStartTime = 0
                }
            }).bind(activity)
    }

    fun createOrder(payWay: Int, platEventKey: String, useSandbox: Boolean, orderType: Int, productName: String, productId: String, productDesc: String, priceTier: String, expend: String) {
        payModel.createOrder(activity, payWay, platEventKey, useSandbox, orderType, productName, productId, productDesc, priceTier, expend)
            .applySchedulers().subscribe({ entity ->
                if (entity.data != null && entity.data?.encodeOrder != null) {
                    MiHoYoSDKProxy.getInstance().payWithPlat(activity, payWay, entity.data!!.encodeOrder, useSandbox, object : CloudPayCallback {
                        override fun onSuccess(walletcode: Int, msg: String?) { createOrderStatus.postValue(PayResultBean(Type.SUCCESS, entity.data!!.orderNo, msg)) }
                        override fun onFailed(failedCode: Int, msg: String?) { createOrderStatus.postValue(PayResultBean(Type.FAILED, entity.data!!.orderNo, msg)) }
                        override fun onCancel(cancelCode: Int, msg: String?) { createOrderStatus.postValue(PayResultBean(Type.CANCEL, entity.data!!.orderNo, msg)) }
                        override fun onUnknowen(msg: String?) {
                            // The last argument is true only for pay way 2.
                            createOrderStatus.postValue(PayResultBean(Type.UNKNOWN, entity.data!!.orderNo, msg, payWay == 2))
                        }
                        override fun onWechatNotInstall() { createOrderStatus.postValue(PayResultBean(Type.NOT_INSTALL_WECHAT, entity.data!!.orderNo, "")) }
                        // Intentionally does nothing.
                        override fun onUpdateUserData(openId: String?, uid: String?, accessToken: String?, callback: UpdateUserDataCallback?) {}
                    })
                }
            }, LoginStatusErrorConsumer(false) { code, msg ->
                // 122: blocked by the anti-addiction rules
                if (code == 122) createOrderStatus.postValue(PayResultBean(Type.ANTI_INDULGENCE, "", msg)) else { showToast(msg); createOrderStatus.postValue(PayResultBean(Type.FAILED, "", "创建订单失败")) }
            }).bind(activity)
    }

    fun startPolling(orderNo: String) {
        // The start time is set here, so the timeout counts from each startPolling call, not from
        // order creation.
        pollingOrderNo = orderNo; pollingStartTime = System.currentTimeMillis()
        // The first check runs without delay, and later checks follow POLL_INTERVAL_MS apart.
        getMainHandler().removeCallbacks(pollRunnable); getMainHandler().post(pollRunnable)
    }

    fun filterItems(tabIndex: Int) {
        // A null or empty payItems posts null.
        payItems?.takeIf { it.isNotEmpty() }?.let { items ->
            val filtered = items.filter { if (tabIndex == 0) it.isPlayCard else !it.isPlayCard }.toMutableList()
            // Tab 0 shows only play cards, sorted by payPrice ascending. Any other tab keeps the
            // server order of the non-card items.
            if (tabIndex == 0) filtered.sortWith(PriceComparator())
            // Marks the first item when none is selected. This changes the shared PayItemBean, so
            // the flag remains on later calls.
            if (filtered.none { it.isSelected }) filtered.firstOrNull()?.isSelected = true
            filteredItems.postValue(filtered)
        } ?: run { filteredItems.postValue(null) }
    }

    /**
     * Casts each element to PayItemBean, so it fits only lists of that type.
     */
    class PriceComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int = compareValues((o1 as PayItemBean).payPrice, (o2 as PayItemBean).payPrice)
    }
}
