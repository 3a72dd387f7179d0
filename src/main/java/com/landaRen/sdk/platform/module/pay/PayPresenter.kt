/*
 * Runs a payment from order creation to result for PayActivity. createOrder asks PayModel for an
 * order, and dealCreateOrderMsg sends the returned encoded order either to the Alipay SDK on a
 * background AsyncTask or into a WebView with WXPayWebClient for WeChat. startCheck polls the
 * order status once a second through mHandler until the status is final or the 30-second TimeCount
 * runs out. The poll result and the timeout share the activity's isWeChatCallback flag, so only
 * one of them reaches the activity. Subscriptions go into compositeSubscription, and onDestroy
 * stops the timer, the pending poll, the WebView and the Alipay task.
 */
package com.landaRen.sdk.platform.module.pay

import android.os.AsyncTask
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.alipay.sdk.app.PayTask
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.EnsureTipsDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaRen.sdk.platform.module.other.TokenInvalidAction
import com.landaRen.sdk.platform.module.web.webclient.WXPayWebClient
import com.landaRen.support.http.APIException
import com.landaRen.support.http.ProgressSubscriber
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.view.WebViewManager

class PayPresenter(activity: PayActivity) :
    BaseMvpPresenter<PayActivity, PayModel>(activity, PayModel()) {

    /**
     * Sets the polling window to 30 seconds with one-second ticks; onTick only logs, and onFinish
     * delivers the timeout.
     */
    private var timer: TimeCount = TimeCount(30 * 1000, 1000)
    /**
     * Holds only the most recently posted poll, so onDestroy and onFinish can remove that one;
     * each startAgain call replaces it.
     */
    var runnable: Runnable? = null
    var mHandler: Handler = Handler(Looper.getMainLooper())
    var webview: WebView? = null
    /**
     * Set by dealCreateOrderMsg and read by the status polls and both success callbacks; it is
     * null when order creation returned no entity.
     */
    private var orderNo: String? = null
    private var asyncTask: AliPayAsyncTask? = null

    private fun checkRequest() {
        val observable = mModel.checkOrder(orderNo)
        val subscription = observable.subscribe(object :
            SimpleSubscriber<PayCheckOrderEntity>(mActivity.sdkActivity.applicationContext) {
            override fun call(t: PayCheckOrderEntity?) {
                // A missing response counts as still pending and is polled again.
                if (t == null) {
                    startAgain()
                    return
                }

                when {
                    // Each final status cancels the timer so onFinish cannot report noResult
                    // later; the platform code 2 matches the payPlat that createOrder maps to
                    // "weixin".
                    t.isSuccessful() -> {
                        timer.cancel()
                        if (needCallback()) {
                            mActivity.paySuccess(2, orderNo)
                        }
                    }
                    t.isCancel() -> {
                        timer.cancel()
                        if (needCallback()) {
                            mActivity.payCancel(2)
                        }
                    }
                    t.isFailed() -> {
                        timer.cancel()
                        if (needCallback()) {
                            mActivity.payFailed(2)
                        }
                    }
                    t.isTimeOut() -> {
                        timer.cancel()
                        if (needCallback()) {
                            mActivity.noResult()
                        }
                    }
                    else -> {
                        // Any other status means the order is still pending, so the next poll is
                        // scheduled.
                        startAgain()
                    }
                }
            }

            override fun onError(e1: Throwable) {
                // A payment-time token error goes to TokenInvalidAction and ends polling; every
                // other error schedules another poll.
                if (e1 is APIException && tokenInvalidCheck(e1)) {
                    return
                }
                startAgain()
            }
        })
        compositeSubscription.add(subscription)
    }

    // Delivers a result only once: the first caller marks the callback as done.
    private fun needCallback(): Boolean {
        var shouldTrigger = false
        // The flag lives on the activity, so the poll result, the timeout and anything else on the
        // activity that checks it share one delivery.
        if (!mActivity.isWeChatCallback) {
            mActivity.isWeChatCallback = true
            shouldTrigger = true
        }
        return shouldTrigger
    }

    // Polls the order status again after one second.
    private fun startAgain() {
        // mHandler uses the main looper, so each repeated checkRequest starts on the main thread.
        runnable = Runnable {
            checkRequest()
        }
        runnable?.let {
            mHandler.postDelayed(it, 1000)
        }
    }

    fun createOrder(
        gameOrderId: String?,
        payPlat: Int,
        currency: String?,
        amount: Int,
        productId: String?,
        productName: String?,
        productDesc: String?,
        notifyUrl: String?,
        expend: String?,
        isHuaBei: Boolean,
        progressShow: Boolean = false,
        priceTier: String?

    ) {
        // payPlat 2 maps to "weixin", and every other value, including 3, maps to "alipay".
        val orderType = when {
            payPlat == 1 -> {
                "alipay"
            }
            payPlat == 2 -> {
                "weixin"
            }
            else -> {
                "alipay"
            }
        }

        MDKTools.kibanaReport(mapOf("pay_report" to "create order gameOrderId : $gameOrderId, payPlat : $payPlat, currency : $currency, amount : $amount , productId : $productId, productName : $productName, productDesc : $productDesc, notifyUrl: $notifyUrl, expend:$expend, isHuaBei: $isHuaBei, priceTier:$priceTier"))
        LogUtils.d(mapOf("pay_report" to "create order gameOrderId : $gameOrderId, payPlat : $payPlat, currency : $currency, amount : $amount , productId : $productId, productName : $productName, productDesc : $productDesc, notifyUrl: $notifyUrl, expend:$expend, isHuaBei: $isHuaBei, priceTier:$priceTier").toString())
        // The progress path locks the pay-way choice; failure or the Alipay result unlocks it, and
        // the dialog shows the "pay_turn" text.
        val subscriber = if (progressShow) {
            mActivity.setNoPayWayLocked(true)
            object :
                ProgressSubscriber<CreateOrderEntity>(mActivity.sdkActivity) {
                override fun getNoticeText(): String {
                    return MDKTools.getString("pay_turn")
                }

                override fun onError(e1: Throwable?) {
                    // This path traces code 8 on failure and code 7 after a successful creation;
                    // the silent path traces nothing.
                    MDKTracker.tracePay(payPlat, 8)
                    MDKTools.kibanaReport(mapOf("pay_report" to "create order failed, code : $e1"))
                    mActivity.setNoPayWayLocked(false)
                    if (e1 is APIException) {
                        // For these errors the progress dialog is closed and the server's
                        // describle text is shown in a confirm dialog, in place of the default
                        // error handling.
                        if (e1.isAi() || e1.isPayRisk()) {

                            super.dismissDialog()
                            val mDialog = EnsureTipsDialog(
                                mActivity.sdkActivity,
                                e1.describle,
                                MDKTools.getString("tips_ok")
                            )
                            mDialog.setEnsureListener(View.OnClickListener { mDialog.dismiss() })
                            mDialog.show()
                            mHandler.post {
                                mActivity.createOrderFinish()
                            }
                            return
                        }
                        // After a token error the method returns without createOrderFinish, and
                        // TokenInvalidAction's callback finishes the activity.
                        if (tokenInvalidCheck(e1)) {
                            return
                        }
                    }
                    super.onError(e1)
                    mHandler.post {
                        mActivity.createOrderFinish()
                    }
                }

                override fun call(t: CreateOrderEntity?) {
                    MDKTools.kibanaReport(mapOf("pay_report" to "create order success, $t"))
                    dealCreateOrderMsg(payPlat, isHuaBei, t)
                    MDKTracker.tracePay(payPlat, 7)
                }
            }
        } else {
            // The silent path shows no dialog and does not lock the pay-way choice; its error
            // handling otherwise matches the progress path.
            object :
                SimpleSubscriber<CreateOrderEntity>(mActivity.sdkActivity.applicationContext) {
                override fun onError(e1: Throwable?) {
                    MDKTools.kibanaReport(mapOf("pay_report" to "create order failed, code : $e1"))
                    if (e1 is APIException) {
                        if (e1.isAi() || e1.isPayRisk()) {

                            val mDialog = EnsureTipsDialog(
                                mActivity.sdkActivity,
                                e1.describle,
                                MDKTools.getString("tips_ok")
                            )
                            mDialog.setEnsureListener(View.OnClickListener { mDialog.dismiss() })
                            mDialog.show()
                            mHandler.post {
                                mActivity.createOrderFinish()
                            }
                            return
                        }
                        if (tokenInvalidCheck(e1)) {
                            return
                        }
                    }
                    super.onError(e1)
                    mHandler.post {
                        mActivity.createOrderFinish()
                    }
                }

                override fun call(t: CreateOrderEntity?) {
                    MDKTools.kibanaReport(mapOf("pay_report" to "create order success, $t"))
                    dealCreateOrderMsg(payPlat, isHuaBei, t)
                }
            }
        }

        // The region is fixed as "CHN", and "pcredit" is sent as the extra pay type only when
        // isHuaBei is set.
        val subscription = mModel.createOrder(
            MDKConfig.getInstance().gameConfig.deviceId, "CHN", gameOrderId,
            orderType, if (isHuaBei) "pcredit" else "", currency, amount, productId,
            productName, productDesc, notifyUrl,priceTier,expend
        ).subscribe(subscriber)
        compositeSubscription.add(subscription)
    }

    fun dealCreateOrderMsg(payPlat: Int, isHuaBei: Boolean, t: CreateOrderEntity?) {
        MDKTools.analysisReport("payment_createorder")
        // A null entity clears the order number, so later polls query null.
        orderNo = if (t != null) t.orderNo else null
        // Only payPlat 3 is left out of the saved "pay_way" preference.
        if (payPlat != 3) {
            PreferenceTools.saveInt(
                mActivity.sdkActivity.applicationContext,
                "pay_way",
                payPlat
            )
        }
        when (payPlat) {
            // payPlat 3 also goes to Alipay with the same isHuaBei flag; values other than 1, 2
            // and 3 start no payment here.
            1, 3 -> {
                startAliPay(if (t != null) t.encodeOrder else null, isHuaBei)
            }
            2 -> {
                startWxPay(if (t != null) t.encodeOrder else null)
            }
        }
    }

    private fun startAliPay(data: String?, isHuaBei: Boolean) {
        LogUtils.d("alipay $data")
        MDKTools.kibanaReport(mapOf("pay_report" to "start alipay ,data is $data, isHuaBei is $isHuaBei"))
        // payV2 is a blocking call, so it runs off the main thread; the reference lets onDestroy
        // cancel the task.
        asyncTask = AliPayAsyncTask(isHuaBei)
        asyncTask?.execute(data)
    }

    inner class AliPayAsyncTask(val isHuaBei: Boolean) :
        AsyncTask<String, String, AliPayResult>() {
        override fun doInBackground(vararg params: String): AliPayResult {
            val result = PayTask(mActivity.sdkActivity).payV2(params[0], true)
            LogUtils.d("ali result:$result")
            return AliPayResult(result)
        }

        /**
         * Runs on the main thread. Finishing the order UI and unlocking the pay-way choice come
         * before the null check, so a null result still releases the screen.
         */
        override fun onPostExecute(result: AliPayResult?) {
            super.onPostExecute(result)
            MDKTools.kibanaReport(mapOf("pay_report" to "alipay result is $result"))
            mActivity.createOrderFinish()
            mActivity.setNoPayWayLocked(false)
            if (result == null) {
                return
            }
            mActivity.sdkActivity.setVisible(true)
            when {
                // Results that are neither cancel nor success produce no activity callback; code 1
                // is reported even for orders created with payPlat 3.
                result.isCancel -> {
                    mActivity.payCancel(1)
                }
                result.isSuccess -> {
                    mActivity.paySuccess(1, orderNo)
                }
            }
        }
    }

    private fun startWxPay(url: String?) {
        MDKTools.kibanaReport(mapOf("pay_report" to "start wx pay ,the url is $url"))
        // The WebView comes from WebViewManager and is released through it in onDestroy;
        // WXPayWebClient handles its page navigation.
        webview = WebViewManager.getInstance().getWebView(mActivity.sdkActivity.applicationContext)
        webview?.apply {
            setWebViewClient(WXPayWebClient(mActivity))
        }
        val header = HashMap<String, String>()
        header["Referer"] = "https://pay-referer.example"
        // The URL must be non-null, because the non-null assertion throws a NullPointerException
        // when the entity or its encodeOrder was null.
        webview?.loadUrl(url!!, header)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending poll is removed together with the timer so no further status request runs
        // after teardown.
        timer.cancel()
        runnable?.let {
            mHandler.removeCallbacks(it)
        }
        WebViewManager.getInstance().onDestroy(webview)
        asyncTask?.cancel(true)
    }

    fun startCheck() {
        // The timer starts before the first request, so even a hanging request ends with a timeout
        // after 30 seconds.
        timer.start()
        checkRequest()
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            LogUtils.d("onTick:$millisUntilFinished")
        }

        override fun onFinish() {
            // Reports noResult only if neither a poll result nor anything else has already claimed
            // the callback.
            if (needCallback()) {
                mActivity.noResult()
            }
            runnable?.let {
                mHandler.removeCallbacks(it)
            }
        }
    }

    fun tokenInvalidCheck(e1: APIException): Boolean {
        // Returns true after passing the server's describle text to TokenInvalidAction with a
        // callback that finishes the activity; callers stop their own handling on true.
        if (e1.isTokenInvalidWhenPay()) {
            TokenInvalidAction.invoke(mActivity.sdkActivity, e1.describle) {
                mActivity.sdkActivity.finish()
            }
            return true
        }
        return false
    }
}
