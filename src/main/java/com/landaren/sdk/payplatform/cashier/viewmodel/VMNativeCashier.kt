/*
 * Drives a native payment cashier screen: it loads the pay channel list, picks a default channel,
 * creates an order, hands it to a third-party pay SDK, and confirms the result with the server.
 * UI-facing LiveData is written with postValue, so repository and SDK callbacks may run off the
 * main thread. requestPayList feeds payPlatListRawData, which the lazily built payPlatList
 * mediator turns into display data and currentSelectPay; createOrderAndPay depends on
 * currentSelectPay, so the mediator must be observed first. The private currentThirdPayLifeCycle
 * field is a small state machine shared by the pay callbacks, the resume timer and the order
 * check, and it relies on the fragment calling fragmentOnPause and fragmentOnResume.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCheckOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCreateOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryListPayPlat
import com.landaren.sdk.payplatform.cashier.repository.IThirdPayCallBack
import com.landaren.sdk.payplatform.cashier.repository.LocalRepository
import com.landaren.sdk.payplatform.cashier.repository.RemoteCallback
import com.landaren.sdk.payplatform.cashier.repository.RemoteRepository
import com.landaren.sdk.payplatform.cashier.repository.ThirdSDKRepository
import com.landaren.sdk.payplatform.cashier.viewmodel.livedata.LiveDataPayTypeList
import com.landaren.sdk.payplatform.cashier.viewmodel.livedata.PayPlatLiveData
import com.landaren.sdk.payplatform.constant.RemoteCode
import com.landaren.sdk.payplatform.constant.RemotePAYAbility
import com.landaren.sdk.payplatform.constant.RemotePAYMethod
import com.landaren.sdk.payplatform.constant.RemoteSelectPayType
import com.landaren.sdk.payplatform.constant.ThirdPayLifeCycle
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.report.ShowType
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Holds the cashier state for one screen; the observed LiveData fields are written only through
 * postValue, while currentSelectPay and the private state fields are assigned directly.
 */
internal class VMNativeCashier : ViewModel() {

    /**
     * start pay count
     */
    private var startPayCount: Int = 0

    /**
     * toast tip timer subscription
     */
    private var toastTimerSub: Disposable? = null

    /**
     * cashier show report timer subscription
     */
    private var cashierShowTimerSub: Disposable? = null

    /**
     * check order timer
     */
    private var checkOrderTimerSub: Disposable? = null

    /**
     * listpayplat remote call back data
     */
    private val payPlatListRawData = MutableLiveData<RemoteEntryListPayPlat>()

    /**
     * remote pay list
     */
    val payPlatList: MutableLiveData<LiveDataPayTypeList> by lazy {
        // The mediator is built on first access; since MediatorLiveData only forwards source
        // changes while it has an active observer, list data posted by requestPayList is not
        // processed, and currentSelectPay stays null, until something observes this field.
        payPlatListInit()
    }

    /**
     * default select pay type,0 by default
     */
    val selectPayType = MutableLiveData<Int>()

    /**
     * cashier status,true is show Loading
     */
    val loadingStatusLiveData = MutableLiveData<Boolean>()

    /**
     * failed data
     */
    val loadingNetError = MutableLiveData<Map<String, String>>()

    /**
     * success fragment show or not
     */
    val paySuccessFragment = MutableLiveData<Boolean>()

    /**
     * pay button click enable
     */
    val buttonEnable = MutableLiveData<Boolean>()

    /**
     * toast tip show
     */
    val toastShowLiveData = MutableLiveData<String>()

    /**
     * toast tip hide
     */
    val toastHideLiveData = MutableLiveData<Boolean>()

    /**
     * Cashier callBack Event
     */
    val payResultFunc = MutableLiveData<() -> Unit>()

    /**
     * cashier show Finished,close cashier
     */
    val cashierClose = MutableLiveData<Boolean>()

    /**
     * current select payway info
     */
    var currentSelectPay: PayPlatLiveData? = null

    /**
     * current lifecycle event,currentlifecyle area onPause or onReume
     */
    private var currentLifeCycleEvent: Lifecycle.Event =
        Lifecycle.Event.ON_CREATE

    /**
     * current third pay result,default THIRD_PAY_NO_CALL
     */
    private var currentThirdPayLifeCycle: ThirdPayLifeCycle =
        ThirdPayLifeCycle.THIRD_PAY_NO_CALL

    /**
     * check order statue
     *
     * @param didKnownPaySuccess
     */
    private fun checkOrderStatue(didKnownPaySuccess: Boolean) {

        LasionLog.d("checkOrderStatue")

        // Loading is shown before the remote check; both callbacks below turn it off again.
        loadingStatusLiveData.postValue(true)

        // Marking the check as running keeps the resume timer in fragmentOnResume from starting a
        // second check, since that timer only acts on START_THIRD_PAY or
        // CHECK_ORDER_RESUME_FAILED.
        currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_CHECK_ORDER

        // didKnownPaySuccess is true when a pay SDK reported success and false when the check is
        // triggered only by returning to the screen.
        RemoteRepository.checkOrderStates(didKnownPaySuccess, object :
            RemoteCallback<RemoteEntryCheckOrder> {
            override fun onSuccess(result: RemoteEntryCheckOrder) {
                LasionLog.d("checkOrderStatue onSuccess:$result")
                // FLOW_FINISHED means no later resume will start another check.
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_FLOW_FINISHED
                buttonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                paySuccessFragment.postValue(true)
                // The caller callback is not invoked here; it is posted as a lambda for the
                // observer to run.
                payResultFunc.postValue {
                    CashierConfig.callBackResultSuccess()
                }
            }

            override fun onFailed(code: Int, msg: String?) {
                LasionLog.d("checkOrderStatue onFailed,$code|$msg")
                buttonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                // Only when the SDK already reported success is a failed check final: the user
                // gets an error dialog and the caller a failure with code 7200.
                if (didKnownPaySuccess) {
                    currentThirdPayLifeCycle =
                        ThirdPayLifeCycle.THIRD_PAY_FLOW_FINISHED
                    loadingNetError.postValue(mapOf("$code" to "网络不给力暂时无法获悉您的付款结果，如果您已付款成功，稍后可以查看发货状态。"))
                    payResultFunc.postValue {
                        CashierConfig.callBackResultFailed(7200, "check order statues failed,$code|$msg")
                    }
                } else {
                    // A check made only because of a resume is left retryable:
                    // CHECK_ORDER_RESUME_FAILED lets the next fragmentOnResume run
                    // checkOrderStatue(false) again.
                    currentThirdPayLifeCycle = ThirdPayLifeCycle.CHECK_ORDER_RESUME_FAILED
                }
            }
        })
    }

    /**
     * create order success,start third pay
     *
     * @param payPlat
     * @param payType
     * @param order
     */
    private fun createOrderSuccess(
        payPlat: String,
        payType: String,
        order: RemoteEntryCreateOrder
    ) {
        LasionLog.d("createOrderSuccess $payPlat | $payType |$order")
        // Cleared first so a non-WeChat order does not report a value left from an earlier
        // attempt; the WeChat branch sets it again.
        EventTrack.setWechatUseType("")
        // The method is resolved from the platform and type strings; both Alipay method values
        // share the same SDK call with order.params.
        when (RemoteRepository.getPayMethod(payPlat, payType)) {
            RemotePAYMethod.ALI_ALIPAY,
            RemotePAYMethod.ALI_PCREDIT -> {
                startAliPay(order.params)
            }
            RemotePAYMethod.WECHAT_WECHAT -> {
                // For WeChat the order's payAbility picks the path: H5 pay opens order.url, any
                // other ability passes order.params to the app SDK.
                if (order.payAbility == RemotePAYAbility.H5_PAY.value) {
                    startH5WechatPay(order.url)
                    EventTrack.setWechatUseType("h5_pay")
                } else {
                    startWeChatPay(order.params)
                    EventTrack.setWechatUseType("app_pay")
                }
            }
            else -> {
                // No SDK is started for an unmapped method, so the button disabled by
                // createOrderAndPay is enabled again here; loading was already cleared by the
                // createOrder callback.
                buttonEnable.postValue(true)
                LasionLog.w("createOrderSuccess unsupported channel")
            }
        }
        // Reported after every branch, including the unsupported one.
        EventTrack.reportCreateSuccess()
    }

    /**
     * remote paylist init
     *
     * @return
     */
    private fun payPlatListInit(): MediatorLiveData<LiveDataPayTypeList> {
        LasionLog.d("payPlatListInit")
        val liveData: MediatorLiveData<LiveDataPayTypeList> =
            MediatorLiveData<LiveDataPayTypeList>()
        // Runs on the main thread each time payPlatListRawData gets a new value while the mediator
        // is active, rebuilding the whole list.
        liveData.addSource(payPlatListRawData) { data ->
            var index = 0
            // -1 marks that nothing matched yet, so only the first entry whose payType matches is
            // taken.
            var selectIndex = -1
            var foldOtherFinalResult: Boolean
            val payPlatList =
                ArrayList<PayPlatLiveData>()
            var payPlatId = data.selectedPayType
            // The cached type is the one saved by createOrderAndPay for the same account.
            val cachePayType = LocalRepository.getSelectPayType(CallerInfo.accountId)

            //若服务端选中id为 default 且本地有缓存  则默认选择本地缓存下标
            if (RemoteSelectPayType.DEFAULT.value == data.selectedPayType
                && !TextUtils.isEmpty(cachePayType)
            ) {
                // Example: the server selects the DEFAULT value, the cache holds "b" and the types
                // are [a, b, c], so payPlatId becomes "b" and selectIndex 1; if the server named a
                // specific type, the cache is ignored.
                payPlatId = cachePayType.toString()
            }

            for (payPlat in data.payPlats) {

                if (payPlatId == payPlat.payType && selectIndex == -1) {
                    selectIndex = index
                }

                // Each server entry maps one-to-one onto a PayPlatLiveData; the third argument
                // flags whether the market word is non-empty.
                payPlatList.add(
                    PayPlatLiveData(
                        payPlat.isRecommend,
                        payPlat.marketWord,
                        payPlat.marketWord.isNotEmpty(),
                        payPlat.marketId,
                        payPlat.payPlat,
                        payPlat.patTypeIconUrl,
                        payPlat.payTypeName,
                        payPlat.payType
                    )
                )
                index++
            }

            // With no match, such as an unknown type or a stale cache, the first channel is
            // selected.
            if (selectIndex == -1) {
                selectIndex = 0
            }

            // Folding is only honoured with at least two channels, so a single-channel list is
            // never folded.
            foldOtherFinalResult =
                data.foldOtherFinalResult && payPlatList.size > 1

            // When folded, the first channel is selected regardless of the match; a match at index
            // 2 still ends at 0.
            payPlatList.apply {
                if (foldOtherFinalResult) {
                    selectIndex = 0
                }
            }

            val pair = LiveDataPayTypeList(
                selectIndex,
                foldOtherFinalResult,
                payPlatList
            )
            // Index 0 exists here because requestPayList posts only non-empty lists.
            selectPayType.postValue(selectIndex)
            // currentSelectPay is set at once, before the posted values reach observers;
            // createOrderAndPay reads it.
            currentSelectPay = payPlatList[selectIndex]

            // The selected channel and both folding flags are handed to EventTrack so later
            // reports carry them.
            EventTrack.setCurrentCashierStatues(
                data.isNewUser,
                GsonUtils.toString(data.payPlats),
                currentSelectPay?.payPlat,
                currentSelectPay?.payTypeChannelName,
                data.foldOtherServerResult,
                data.foldOtherFinalResult
            )
            liveData.postValue(pair)
        }

        return liveData
    }

    /**
     * fragment onResume 对需要checkOrder进行回调的回调时序进行打点
     */
    private fun reportCashierBack() {
        // Disposing the previous timer means quick repeated resumes report only once, one second
        // after the last one.
        cashierShowTimerSub?.dispose()
        cashierShowTimerSub = Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // START_THIRD_PAY reports nothing: the pay SDK has not answered yet and the order
                // check may still settle the result.
                when (currentThirdPayLifeCycle) {
                    ThirdPayLifeCycle.START_THIRD_PAY -> {
                    }

                    ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS -> {
                        // A failed or cancelled payment is reported once as FAIL_BACK, then the
                        // state is reset so later returns fall into NORMAL_BACK.
                        EventTrack.reportCashierShow(ShowType.FAIL_BACK)
                        currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NO_CALL
                    }
                    else -> {
                        EventTrack.reportCashierShow(ShowType.NORMAL_BACK)
                    }
                }
            }
    }

    /**
     * start ali pay
     *
     * @param payInfo
     */
    private fun startAliPay(payInfo: String) {
        LasionLog.d("startAliPay")
        // Set before the SDK call so that a resume during or after the SDK screen can trigger
        // checkOrderStatue(false).
        currentThirdPayLifeCycle = ThirdPayLifeCycle.START_THIRD_PAY
        ThirdSDKRepository.startAliPay(payInfo, object : IThirdPayCallBack {
            override fun onSuccess(msg: String?, data: String?) {
                LasionLog.d("startAliPay onSuccess,msg:$msg|data:$data")
                // On SDK success the server is asked to confirm with didKnownPaySuccess true, so a
                // failed check is treated as final.
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_SUCCESS
                checkOrderStatue(true)
                EventTrack.reportThirdPaySuccess()
            }

            override fun onCancel(msg: String?, data: String?) {
                LasionLog.d("startAliPay onCancel,msg:$msg|data:$data")
                // Cancel and failure share the same handling and message; only the reported code
                // differs, -2 for cancel and -1 for failure.
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                buttonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                toastShowLiveData.postValue("支付已取消")
                EventTrack.reportThirdPayFail(-2)
            }

            override fun onFailed(code: String?, msg: String?, data: String?) {
                LasionLog.d("startAliPay onFailed,code:$code|msg:$msg|data:$data")
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                buttonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                toastShowLiveData.postValue("支付已取消")
                EventTrack.reportThirdPayFail(-1)
            }
        })
    }

    /**
     * start h5 we chat pay
     *
     * @param url h5 pay url
     */
    private fun startH5WechatPay(url: String) {
        LasionLog.d("startH5WechatPay")
        currentThirdPayLifeCycle = ThirdPayLifeCycle.START_THIRD_PAY
        // Success and cancel from the web flow only log; the state stays START_THIRD_PAY, so the
        // result is confirmed by the order check started on resume.
        ThirdSDKRepository.startWeChatPayWithWeb(url, object : IThirdPayCallBack {
            override fun onSuccess(msg: String?, data: String?) {
                LasionLog.d("startH5WechatPay onSuccess")
            }

            override fun onCancel(msg: String?, data: String?) {
                LasionLog.d("startH5WechatPay onCancel,msg:$msg|data:$data\"")
            }

            override fun onFailed(code: String?, msg: String?, data: String?) {
                LasionLog.d("startH5WechatPay onFailed,code:$code|msg:$msg|data:$data")
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                buttonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                // Code "7901" gets the not-installed message; every other code gets a generic
                // network message.
                when (code) {
                    "7901" -> {
                        toastShowLiveData.postValue("您未安装微信，请更换其他支付方式")
                    }
                    else -> {
                        toastShowLiveData.postValue("网络异常，请稍后重试")
                    }
                }
                // Null or non-numeric codes are reported as null through toIntOrNull.
                EventTrack.reportThirdPayFail(code?.toIntOrNull())
            }
        })
    }

    /**
     * start we chat pay
     *
     * @param payInfo we chat pay info
     */
    private fun startWeChatPay(payInfo: String) {
        LasionLog.d("startWeChatPay")
        currentThirdPayLifeCycle = ThirdPayLifeCycle.START_THIRD_PAY
        ThirdSDKRepository.startWeChatPay(payInfo, object : IThirdPayCallBack {

            override fun onSuccess(msg: String?, data: String?) {
                LasionLog.d("startWeChatPay onSuccess")
                // As with Alipay, SDK success leads to a check with didKnownPaySuccess true.
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_SUCCESS
                checkOrderStatue(true)
                EventTrack.reportThirdPaySuccess()
            }

            override fun onCancel(msg: String?, data: String?) {
                LasionLog.d("startWeChatPay onCancel,msg:$msg|data:$data\"")
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                buttonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                toastShowLiveData.postValue("支付已取消")
                EventTrack.reportThirdPayFail(-2)
            }

            override fun onFailed(code: String?, msg: String?, data: String?) {
                LasionLog.d("startWeChatPay onFailed,code:$code|msg:$msg|data:$data")
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                buttonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                // "7800", "7801" and "-1" show network messages, the last two asking to pay again;
                // any other failure code shows the cancelled message.
                when (code) {
                    "7800" -> {
                        toastShowLiveData.postValue("网络异常，请稍后重试")
                    }
                    "7801" -> {
                        toastShowLiveData.postValue("网络异常，请重新发起支付")
                    }
                    "-1" -> {
                        toastShowLiveData.postValue("网络异常，请重新发起支付")
                    }
                    else -> {
                        toastShowLiveData.postValue("支付已取消")
                    }
                }
                EventTrack.reportThirdPayFail(code?.toIntOrNull())
            }

        })
    }

    /**
     * create order and pay
     *
     */
    fun createOrderAndPay() {
        LasionLog.d("createOrderAndPay")
        // Without a selected channel, before the list has been processed, the call does nothing,
        // not even counting.
        currentSelectPay?.apply {
            // Counts every confirm tap that gets here, including ones stopped below because WeChat
            // is missing.
            startPayCount += 1
            EventTrack.reportConfirmPay(startPayCount, payTypeChannelName)

            when (RemoteRepository.getPayMethod(payPlat, payTypeChannelName)) {
                RemotePAYMethod.WECHAT_WECHAT -> {
                    // Stops before any order is created if WeChat is missing; the button and
                    // loading state are left untouched.
                    if (!InstallStateUtils.weChatInstalled()) {
                        toastShowLiveData.postValue(
                            "您未安装微信，请更换其他支付方式"
                        )
                        KibanaTrack.kibanaRecord(
                            mutableMapOf<String, Any>(
                                "pay_platform_stage" to "native_cashier_call_wechat_not_install"
                            )
                        )
                        return
                    } else {
                        // When WeChat is installed, records how the install state was derived, for
                        // diagnostics.
                        KibanaTrack.kibanaRecord(
                            mutableMapOf<String, Any>(
                                "pay_platform_stage" to "cashier_call_wechat_install_state",
                                "stage_param" to JSONObject().apply {
                                    put("cashier_type", "native")
                                    put("wechat_api_is_null", (LasionConfig.wxApi == null).toString())
                                    put("wechat_api_real_wx_app_install_result", "${LasionConfig.wxApi?.isWXAppInstalled}")
                                    put("wechat_api_real_wx_app_version", InstallStateUtils.getWechatAppVersionInfo())
                                }.toString()
                            )
                        )
                    }
                }

                else -> {
                }
            }

            // The button stays disabled until a callback path enables it again: order failure, pay
            // SDK failure or cancel, an unsupported method, or either result of checkOrderStatue.
            buttonEnable.postValue(false)
            loadingStatusLiveData.postValue(true)
            // The chosen type is cached before the order is created, so even a failed order makes
            // it the default next time the server selects DEFAULT.
            LocalRepository.saveSelectPayType(CallerInfo.accountId, payTypeChannelName)

            //remote createOrder
            RemoteRepository.createOrder(
                payPlat,
                payTypeChannelName,
                marketId,
                object : RemoteCallback<RemoteEntryCreateOrder> {

                    override fun onSuccess(result: RemoteEntryCreateOrder) {
                        // Loading is hidden between order creation and the pay SDK;
                        // checkOrderStatue shows it again later.
                        loadingStatusLiveData.postValue(false)
                        createOrderSuccess(payPlat, payTypeChannelName, result)
                        KibanaTrack.kibanaRecord(
                            mutableMapOf<String, Any>(
                                "pay_platform_stage" to "native_create_order_success",
                                "stage_param" to GsonUtils.toString(result)
                            )
                        )
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        LasionLog.d("createOrderAndPay onFailed $code | $msg")
                        loadingStatusLiveData.postValue(false)
                        buttonEnable.postValue(true)
                        // Toast codes and unknown codes end the same way with a toast; only dialog
                        // codes show the error dialog and post a failure callback carrying the
                        // server code.
                        when {
                            RemoteCode.checkOrderFailNeedToast(code) -> {
                                toastShowLiveData.postValue("网络异常，请稍后重试")
                            }
                            RemoteCode.checkOrderFailNeedDialog(code) -> {
                                loadingNetError.postValue(mapOf("$code" to "$msg"))
                                payResultFunc.postValue {
                                    CashierConfig.callBackResultFailed(code, "create order failed ,$msg")
                                }
                            }
                            else -> {
                                toastShowLiveData.postValue("网络异常，请稍后重试")
                            }
                        }

                        KibanaTrack.kibanaRecord(
                            mutableMapOf<String, Any>(
                                "pay_platform_stage" to "native_create_order_failed",
                                "stage_param" to JSONObject().apply {
                                    put("msg", "create order failed")
                                    put("code", code)
                                    put("error_msg", msg)
                                }.toString()
                            )
                        )
                    }
                })
        }
    }

    /**
     * fragment onPause
     *
     */
    fun fragmentOnPause() {
        LasionLog.d("fragmentOnPause")
        // Recorded so the delayed check in fragmentOnResume is skipped if the fragment paused
        // again within 500 ms.
        currentLifeCycleEvent = Lifecycle.Event.ON_PAUSE
    }

    /**
     * fragment onResume
     *
     */
    fun fragmentOnResume() {
        LasionLog.d("fragmentOnResume")
        // The first resume after creation still sees ON_CREATE and so reports no return to the
        // cashier.
        if (currentLifeCycleEvent != Lifecycle.Event.ON_CREATE) {
            reportCashierBack()
        }
        currentLifeCycleEvent = Lifecycle.Event.ON_RESUME
        // Each resume restarts the 500 ms delay; observeOn moves the timer's emission onto the
        // main thread.
        checkOrderTimerSub?.dispose()
        checkOrderTimerSub = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (currentThirdPayLifeCycle) {
                    ThirdPayLifeCycle.START_THIRD_PAY, ThirdPayLifeCycle.CHECK_ORDER_RESUME_FAILED -> {
                        // Checked again after the delay: if onPause came in between, no check
                        // runs.
                        if (currentLifeCycleEvent == Lifecycle.Event.ON_RESUME) {
                            LasionLog.d("checkOrderDueToOnResume")
                            // false lets the server result alone decide; a failure leaves the
                            // state retryable.
                            checkOrderStatue(false)
                        }
                    }

                    else -> {
                    }
                }
            }
    }

    /**
     * get Order Amount
     *
     * amount unit cents
     */
    val orderAmount: String
        get() {
            // amount is in cents; missing order info yields "0.00".
            val orderInfo = CashierConfig.currentOrderInfo
            val amount = orderInfo?.productAmount ?: run {
                LasionLog.w("getOrderAmount orderInfo null")
                return "0.00"
            }
            return when {
                // Three or more digits put the point before the last two: 12345 gives "123.45" and
                // 100 gives "1.00".
                amount >= 100 -> {
                    val builder = StringBuilder(amount.toString())
                    builder.insert(builder.length - 2, ".").toString()
                }
                // Two digits get a "0." prefix, so 45 gives "0.45"; a single digit gets "0.0", so
                // 5 gives "0.05" and 0 gives "0.00".
                amount >= 10 -> {
                    val builder = StringBuilder(amount.toString())
                    builder.insert(builder.length - 2, "0.").toString()
                }
                amount >= 0 -> {
                    "0.0$amount"
                }
                else -> {
                    LasionLog.w("getOrderAmount amount < 0")
                    "0.00"
                }
            }
        }

    /**
     * Disposing these timers stops pending toast-hide and show-report emissions once the ViewModel
     * is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        toastTimerSub?.dispose()
        cashierShowTimerSub?.dispose()
        ThirdSDKRepository.clear()
        LasionLog.d("onCleared")
    }

    /**
     * request pay list
     *
     */
    fun requestPayList() {
        LasionLog.d("requestPayList")
        EventTrack.reportListPaymentStart()
        RemoteRepository.getPayPlatList(object : RemoteCallback<RemoteEntryListPayPlat> {
            override fun onSuccess(result: RemoteEntryListPayPlat) {
                LasionLog.d("requestPayList onSuccess")
                // An empty list is handled as a failure: the caller gets code 7000 and the cashier
                // closes, so the mediator never receives an empty list.
                if (result.payPlats.isNotEmpty()) {
                    payPlatListRawData.postValue(result)
                } else {
                    payResultFunc.postValue {
                        CashierConfig.callBackResultFailed(
                            7000,
                            "get pay list success,but size zero"
                        )
                    }
                    cashierClose.postValue(true)
                }
                KibanaTrack.kibanaRecord(
                    mutableMapOf<String, Any>(
                        "pay_platform_stage" to "native_request_pay_list_success",
                        "stage_param" to GsonUtils.toString(result)
                    )
                )
            }

            override fun onFailed(code: Int, msg: String?) {
                LasionLog.w("requestPayList onFailed $code | $msg")
                // On failure loading is cleared, the caller gets 7100 with the server code and
                // message, and the cashier closes.
                loadingStatusLiveData.postValue(false)
                payResultFunc.postValue {
                    CashierConfig.callBackResultFailed(
                        7100,
                        "get pay list failed,code:$code,msg:$msg"
                    )
                }
                cashierClose.postValue(true)
                KibanaTrack.kibanaRecord(mutableMapOf<String, Any>("pay_platform_stage" to "native_request_pay_list_failed", "stage_param" to JSONObject().apply {
                    put("msg", "requestPayList failed")
                    put("code",code)
                    put("error_msg",msg)
                }.toString()))
            }
        })
    }

    /**
     * start toast tip hide timer
     *
     */
    fun toastTimerStart() {
        LasionLog.d("toastTimerStart")
        // A new toast restarts the 2-second hide countdown instead of adding a second one.
        toastTimerSub?.dispose()
        toastTimerSub = Observable.timer(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { toastHideLiveData.postValue(true) }
    }
}
