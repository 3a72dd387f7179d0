/*
 * Runs in-app payment through one shared PayManager that holds the game's latest PayCallback. pay
 * walks a fixed chain of checks (activity, init, login, guest binding, real name, product name,
 * available platforms) and then opens the pay screen. payWithAccount and payWithPlat skip that
 * chain and go straight to order creation or to the payment channel. Order creation posts a signed
 * order and hands the returned order string either to Alipay on a background task or to a WebView
 * for WeChat. Results go back through the callback passed along, while checkState, payWithAccount
 * and payWithPlat also replace the shared field that callback() reports to.
 */
package com.landaRen.sdk.platform.module.pay

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.callback.BindCallback
import com.landaRen.sdk.platform.callback.CloudPayCallback
import com.landaRen.sdk.platform.callback.PayCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.callback.UpdateUserDataCallback
import com.landaRen.sdk.platform.common.utils.HttpUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaRen.sdk.platform.entity.GamePayEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.other.TokenInvalidAction
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.web.webclient.WXPayWebClient
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.SimpleCallback
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.WebViewManager

class PayManager private constructor() {
    /**
     * Whichever of checkState, payWithAccount or payWithPlat ran last sets this field, so
     * callback() always reports to the most recent caller.
     */
    var callback: PayCallback? = null

    companion object {
        /**
         * Read from PayHolder, so every caller shares one PayManager and therefore one callback
         * field.
         */
        val instance: PayManager = PayHolder.holder
    }

    /**
     * Only the first non-empty argument counts, checked in the order orderId, cancel, failed,
     * unknown. For example, callback(2, orderId = "A1", failedDesc = "x") fires onSuccess(2, "A1")
     * only. If every text is null or empty, nothing is reported.
     */
    fun callback(type: Int, orderId: String? = "", cancelDesc: String? = "", failedDesc: String? = "", unknownDesc: String? = "") {
        if (!TextUtils.isEmpty(orderId)) {
            callback?.onSuccess(type, orderId)
        } else if (!TextUtils.isEmpty(cancelDesc)) {
            callback?.onCancel(type, cancelDesc)
        } else if (!TextUtils.isEmpty(failedDesc)) {
            callback?.onFailed(type, failedDesc)
        } else if (!TextUtils.isEmpty(unknownDesc)) {
            callback?.onUnknowen(unknownDesc)
        }
    }

    /**
     * Returns the names of missing parameters, each followed by the separator, so an empty string
     * means all are present. A null productName gives "productName、", which pay puts into its
     * failure message.
     */
    internal fun checkPayParams(productName: String?): String {
        val result = StringBuilder()
        if (TextUtils.isEmpty(productName)) {
            result.append("productName、")
        }
        return result.toString()
    }


    /**
     * Skips pay's init, login and real-name checks and the platform list. It takes the caller's
     * url and credentials as given and creates the order in CNY.
     */
    fun payWithAccount(
            url: String,
            activity: Activity,
            appkey: String,
            token: String, account: String,
            gameBiz: String,
            region: String,
            clientType: Int,
            deviceId: String, payPlat: Int, isHuaBei: Boolean,
            amount: Int, productName: String?,
            productId: String?,
            productDesc: String?,
            orderId: String?,
            notifyUrl: String?,
            priceTier: String?,
            expend: String?,
            callback: CloudPayCallback?) {
        this.callback = callback
        // progressShow is passed as false.
        createOrder(url, activity, appkey, token, account, gameBiz, region, clientType, deviceId, orderId, payPlat, "CNY", amount, productId, productName, notifyUrl, expend, isHuaBei, false, priceTier, callback)
    }

    /**
     * The checks run in this order: init, then login, then guest. Each failing check reports type
     * 0 and returns without calling pass. The field is set first so that callback() also reaches
     * this caller.
     */
    private fun checkState(callback: PayCallback?, pass: () -> Unit) {
        this.callback = callback
        if (!InitManager.getInstance().isInit) {
            callback?.onFailed(0, "请先初始化")
            LogUtils.e("未初始化")
            return
        }
        if (MDKConfig.getInstance().currentAccount == null) {
            callback?.onFailed(0, "请先登录")
            ToastUtils.show(MDKConfig.getInstance().activity.applicationContext, MDKTools.getString("login_first"))
            return
        }
        // type 3 is a guest account, which has to bind a phone before paying
        if (MDKConfig.getInstance().currentAccount.type == 3) {
            MDKTools.kibanaReport(mapOf("result" to "pay before ,this is a guest, ${MDKConfig.getInstance().currentAccount}"))
            // If the guest binding fails for any reason, the game sees a cancel rather than a
            // failure.
            BindManager.instance.guestBindPhone(
                    object : BindCallback {
                        override fun onFailed(msg: String?) {
                            callback?.onCancel(0, "游客账号取消绑定")
                        }

                        override fun onSuccess(guestId: String?, aid: String?, token: String?) {
                            // pass runs only after the game's onUpdateUserData reports success.
                            // With a null callback, the let block is skipped and the chain ends
                            // here without pass or any report.
                            callback?.let {
                                it.onUpdateUserData(
                                        guestId,
                                        aid,
                                        token,
                                        object : UpdateUserDataCallback {
                                            override fun onFailed() {
                                                callback.onFailed(0, "游戏切换账号失败")
                                            }

                                            override fun onSuccess() {
                                                pass()
                                            }
                                        }
                                )
                            }
                        }
                    },
                    MDKTools.getString("pay_bind_notice")
            )
        } else {
            pass()
        }
    }

    internal fun checkRealName(callback: PayCallback?, pass: () -> Unit) {
        // Posts the current uid and token. pass runs only when the returned account is already
        // real-name, or after the user completes real-name entry in the opened dialog.
        HttpUtils.post(
                MdkDomain.baseSdkLogin + "mdk/shield/api/verify",
                object : HashMap<String, Any>() {
                    init {
                        put("uid", MDKConfig.getInstance().currentAccount.uid)
                        put("token", MDKConfig.getInstance().currentAccount.token)
                    }
                },
                object : SimpleCallback<PhoneLoginEntity>() {
                    override fun onUiSuccess(t: PhoneLoginEntity?) {
                        if (t != null) {
                            if (t.account.isRealName) {
                                pass()
                            } else {
                                RealNameManager.getInstance()
                                        .open(
                                                false,
                                                MDKTools.getString("realname_pay_close_notice"),
                                                MDKTools.getString("cancel"),
                                                object : RealNameCallback {
                                                    override fun onFailed() {
                                                        callback?.onCancel(0, "用户取消实名认证")
                                                    }

                                                    override fun onSuccess() {
                                                        // InitManager is told of the newly verified uid
                                                        // before the pay chain resumes.
                                                        InitManager.getInstance().callRealNameCallback(MDKConfig.getInstance()
                                                                .currentAccount.uid)
                                                        pass()
                                                    }
                                                },
                                                4
                                        )
                            }
                        } else {
                            // A null body shows a toast and reports a failure to the pay callback.
                            ToastUtils.show(MDKConfig.getInstance().activity.applicationContext, MDKTools.getString("network_time_out"))
                            callback?.onFailed(0, MDKTools.getString("network_time_out"))
                        }
                    }

                    override fun onUiFailure(code: Int, msg: String?) {
                        MDKTools.kibanaReport(mapOf("pay_report" to "pay before ,refresh account error, code is $code,msg is $msg"))
                        // -210 sends the message to TokenInvalidAction. Any other failure code
                        // shows the timeout toast and reports a failure, and pass is never called.
                        if (code == -210) {
                            // For -210 with a null msg, nothing is invoked and the pay callback
                            // hears nothing.
                            msg?.let { TokenInvalidAction.invoke(MDKConfig.getInstance().activity, msg, null) }
                        } else {
                            ToastUtils.show(MDKConfig.getInstance().activity.applicationContext, MDKTools.getString("network_time_out"))
                            callback?.onFailed(0, MDKTools.getString("network_time_out"))
                        }
                    }
                })
    }

    private fun createOrder(
            url: String,
            activity: Activity,
            appkey: String,
            token: String, account: String,
            gameBiz: String,
            region: String,
            clientType: Int,
            deviceId: String,
            gameOrderId: String?,
            payPlat: Int,
            currency: String,
            amount: Int,
            productId: String?,
            productName: String?,
            notifyUrl: String?,
            expend: String?,
            isHuaBei: Boolean,
            progressShow: Boolean = false,
            priceTier: String?,
            callback: CloudPayCallback?) {
        // These credentials travel beside the order map and are not covered by the signature built
        // from order.
        val who =
                object : HashMap<String, String>() {
                    init {
                        put("account", account)
                        put("token", token)
                    }
                }
        val order: HashMap<String, Any?> = HashMap()
        order["account"] = account
        // payPlat 3 is also sent as "alipay". For example, payPlat = 3 with isHuaBei = true gives
        // pay_plat "alipay" and pay_type "pcredit". Any other unknown value falls back to
        // "alipay".
        order["pay_plat"] = when (payPlat) {
            1 -> "alipay"
            2 -> "weixin"
            else -> "alipay"
        }
        order["pay_type"] = if (isHuaBei) "pcredit" else ""
        order["country"] = "CHN"
        order["currency"] = currency
        order["amount"] = amount
        order["game"] = gameBiz
        order["region"] = region
        order["uid"] = account
        order["goods_title"] = productName
        order["goods_id"] = productId
        // WeChat orders always send client_type 5, whatever clientType the caller passed.
        order["client_type"] = if (payPlat == 2) 5 else clientType
        order["device"] = deviceId
        order["note"] = expend
        order["channel_id"] = 1
        order["delivery_url"] = notifyUrl
        // When priceTier is null or empty, the key is left out entirely, so it is not part of the
        // signed map.
        if (!TextUtils.isEmpty(priceTier)) {
            order["price_tier"] = priceTier
        }
        val payParam = HashMap<String, Any>()
        payParam["who"] = who
        payParam["order"] = order

        // The signature is computed over the finished order map with appkey. Any order field added
        // after this line would not be covered by it.
        payParam["sign"] = Tools.sign(order, appkey)
        OkhttpHelper.post(url, payParam,
                hashMapOf<String, String>().apply {
                    put("mdk", "true")
                    put("needed_change_url", "false")
                }, object : SimpleCallback<CreateOrderEntity>() {
            override fun onUiSuccess(t: CreateOrderEntity?) {
                dealCreateOrderMsg(activity, payPlat, isHuaBei, t, callback)
            }

            override fun onUiFailure(code: Int, msg: String?) {
                // A null server message falls back to the fixed order-creation failure text.
                callback?.onFailed(0, msg ?: "创建订单失败")
            }
        }, false)
    }

    /**
     * payPlat 1 and 3 both go to Alipay, and 2 goes to the WeChat web page. Any other value
     * matches no branch, so no callback fires at all.
     */
    private fun dealCreateOrderMsg(
            activity: Activity,
            payPlat: Int,
            isHuaBei: Boolean,
            t: CreateOrderEntity?,
            callback: PayCallback?,
    ) {
        when (payPlat) {
            1 -> {
                startAliPay(activity, t?.encodeOrder, isHuaBei, callback)
            }
            3 -> {
                startAliPay(activity, t?.encodeOrder, isHuaBei, callback)
            }
            2 -> {
                // If WebViewManager returns null, both safe calls are skipped and nothing is
                // reported.
                val webview = WebViewManager.getInstance().getWebView(activity)
                // The client is installed before loadUrl, so the order page loads under
                // WXPayWebClient.
                webview?.webViewClient = WXPayWebClient(activity)
                val extraHeaders = HashMap<String, String>()
                extraHeaders["Referer"] = "https://pay-portal.example"
                // A null response or a null encodeOrder field is reported as a failure instead of
                // being loaded.
                val encodeOrder = t?.encodeOrder
                if (encodeOrder == null) {
                    callback?.onFailed(2, "创建订单失败")
                } else {
                    webview?.loadUrl(encodeOrder, extraHeaders)
                }
            }
        }
    }

    // Pay platforms: 1 = Alipay, 2 = WeChat, 3 = Alipay with "pcredit"
    internal fun getPayWay(onResult: (Boolean, Set<Int>, CheckPayWayEntity) -> Unit) {
        // Reads token and uid from the current account, so this assumes a logged-in account, which
        // checkState already ensured in pay.
        val who =
                object : HashMap<String, String>() {
                    init {
                        put("token", MDKConfig.getInstance().currentAccount.token)
                        put("account", MDKConfig.getInstance().currentAccount.uid)
                    }
                }

        val payParam = object : HashMap<String, Any>() {
            init {
                put("game", MDKConfig.getInstance().gameConfig.gameKey)
                put("who", who)
                put("country", "CHN")
                put("currency", "CNY")
                put("client_type", SDKInfo.getClientType())
            }
        }
        // onResult always receives a set and an entity, never null. Failure and a null body both
        // give an empty set and a new CheckPayWayEntity.
        HttpUtils.post(MdkDomain.baseSdkLogin + "mdk/luckycat/luckycat/listPayPlat", payParam, object : SimpleCallback<CheckPayWayEntity>() {
            override fun onUiSuccess(t: CheckPayWayEntity?) {
                val temp = mutableSetOf<Int>()
                if (t == null) {
                    onResult(false, temp, CheckPayWayEntity())
                    return
                }
                // Platform names map to codes. For example, [weixin, alipay whose first payType is
                // "pcredit"] gives {2, 1, 3}. Names other than these two are ignored.
                t.payPlats.forEach {
                    when {
                        it.name == "weixin" -> {
                            temp.add(2)
                        }
                        it.name == "alipay" -> {
                            temp.add(1)
                            // Only the first payType is inspected, so a "pcredit" listed later
                            // does not add 3.
                            if (it.payTypes.size > 0 && it.payTypes[0].name == "pcredit") {
                                temp.add(3)
                            }
                        }
                    }
                }
                // A non-null response that lists no known platform still reports false, but passes
                // the server's entity along.
                if (temp.isEmpty()) {
                    onResult(false, temp, t)
                } else {
                    onResult(true, temp, t)
                }
            }

            override fun onUiFailure(code: Int, msg: String?) {
                onResult(false, setOf(), CheckPayWayEntity())
            }
        })
    }

    /**
     * The stages nest so that each one starts only inside the previous stage's success path. A
     * failure at any stage reports to callback with type 0 and stops there.
     */
    fun pay(amount: Int,
            productName: String?,
            productId: String?,
            productDesc: String?,
            orderId: String?,
            notifyUrl: String?,
            priceTier: String?,
            expend: String?,
            callback: PayCallback?) {
        // This is checked before checkState, because later steps read MDKConfig's activity for
        // toasts and for starting the pay screen.
        if (MDKTools.isActivityEmpty()) {
            callback?.onFailed(0, "please init firest")
            return
        }
        // The real-name check runs only after the init, login and guest checks have passed.
        checkState(callback) {
            checkRealName(callback) {
                val paramsTips = checkPayParams(productName)
                if (!TextUtils.isEmpty(paramsTips)) {
                    callback?.onFailed(0, "支付参数为空，请检查，空参数名为：$paramsTips")
                } else {
                    getPayWay { hasPayWay: Boolean, types: Set<Int>, payWayEntity: CheckPayWayEntity ->
                        if (hasPayWay) {
                            // productName is non-null here because checkPayParams already rejected
                            // a null or empty name.
                            val gamePayEntity = GamePayEntity(amount, productName!!, productId, productDesc, orderId, notifyUrl, expend)
                            val payActivityIntent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
                            // SdkActivity receives the pay screen's class name as a string extra
                            // rather than a class reference.
                            payActivityIntent.putExtra("model", "com.landaRen.sdk.platform.module.pay.PayActivity")
                            payActivityIntent.putExtra("pay", gamePayEntity)
                            // The set goes as an int array, the form PayActivity reads.
                            payActivityIntent.putExtra("pay_types", types.toIntArray())
                            payActivityIntent.putExtra("pay_way_entity", payWayEntity)
                            payActivityIntent.putExtra("price_tier", priceTier)
                            // CLEAR_TOP brings an existing SdkActivity back to the front and
                            // finishes the activities above it instead of stacking another one.
                            payActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            MDKConfig.getInstance().activity.startActivity(payActivityIntent)
                        } else {
                            callback?.onFailed(0, "获取支付方式失败")
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes an order string the caller already created and runs no state or real-name checks. A
     * payPlat other than 1, 2 or 3 does nothing and never reports.
     */
    fun payWithPlat(activity: Activity, payPlat: Int, data: String, isHuaBei: Boolean, callback: CloudPayCallback) {
        this.callback = callback
        when (payPlat) {
            1 -> {
                startAliPay(activity, data, isHuaBei, callback)
            }
            3 -> {
                startAliPay(activity, data, isHuaBei, callback)
            }
            2 -> {
                val webview = WebViewManager.getInstance().getWebView(activity)
                webview?.webViewClient = WXPayWebClient(activity)
                val extraHeaders = HashMap<String, String>()
                extraHeaders["Referer"] = "https://pay-portal.example"
                // Here data is loaded directly as the page URL, with the same Referer header used
                // in dealCreateOrderMsg.
                webview?.loadUrl(data, extraHeaders)
            }
        }
    }

    /**
     * As a Kotlin object, PayHolder is initialized on first access, so the single PayManager is
     * built when instance is first read.
     */
    object PayHolder {
        val holder: PayManager = PayManager()
    }

    private fun startAliPay(activity: Activity, data: String?, isHuaBei: Boolean, callback: PayCallback?) {
        // An AsyncTask can execute only once, so each payment gets a new task.
        AliPayAsyncTask(activity, isHuaBei, callback).execute(data)
    }


    inner class AliPayAsyncTask(
            private val activity: Activity,
            private val isHuaBei: Boolean,
            private val callback: PayCallback?
    ) : AsyncTask<String?, String?, AliPayResult?>() {
        /**
         * Runs off the UI thread, because payV2 blocks until the Alipay flow returns its result
         * map. The map is then wrapped for status checks.
         */
        override fun doInBackground(vararg params: String?): AliPayResult {
            val map = PayTask(activity).payV2(params[0], true)
            return AliPayResult(map)
        }

        /**
         * Cancel and success are reported, both with type 1 and the result's text. A payment
         * still in process (8000) is reported as unknown, any other Alipay status as a failure.
         */
        override fun onPostExecute(result: AliPayResult?) {
            // onPostExecute runs on the UI thread, so the game's callback is invoked there.
            super.onPostExecute(result)
            // A null result ends the task silently, with no callback.
            if (result == null) {
                return
            }
            if (result.isCancel) {
                callback?.onCancel(1, result.toString())
            } else if (result.isSuccess) {
                callback?.onSuccess(1, result.toString())
            } else if (result.isPaying) {
                callback?.onUnknowen(result.toString())
            } else {
                callback?.onFailed(1, result.toString())
            }
        }
    }
}
