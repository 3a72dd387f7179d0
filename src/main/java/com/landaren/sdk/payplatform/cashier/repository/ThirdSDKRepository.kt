/*
 * Starts Alipay and WeChat payments and reports each outcome to an IThirdPayCallBack. Alipay runs
 * PayTask.payV2 on a new background thread and turns its resultStatus into success, cancel or
 * failure. WeChat app pay builds a PayReq from a JSON string and sends it. The callback is kept in
 * wxLastPayCallback so that wxCallBack can deliver the later BaseResp, which means startWeChatPay
 * must run before wxCallBack. H5 pay loads a URL into a reused WebView that is driven by
 * WXPayWebClient. clear() releases both pieces of shared state.
 */
package com.landaren.sdk.payplatform.cashier.repository

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.alipay.sdk.app.PayTask
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.webview.wechat.WXPayWebClient
import com.landaren.sdk.payplatform.cashier.webview.wechat.WebViewManager
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * 外部SDK（支付宝、微信）相关接口调用
 */
internal object ThirdSDKRepository {

    //微信支付回调(非WeChatPayActivity)
    private var wxLastPayCallback: IThirdPayCallBack? = null

    //打开微信H5支付的webview
    private var mCurrentWXPayWebView: WeakReference<WebView>? = null

    //置空变量
    fun clear() {
        // Once the callback is dropped, a late WeChat response is only logged by wxCallBack. The
        // WebView reference is weak, so get() may already return null here.
        wxLastPayCallback = null
        WebViewManager.getInstance().onDestroy(mCurrentWXPayWebView?.get())
    }

    /**
     * 支付宝支付
     */
    fun startAliPay(payRequestInfo: String?, payResultCallback: IThirdPayCallBack) {
        LasionLog.v("startAliPay $payRequestInfo")

        // payV2 blocks, so the whole task runs off the calling thread. Every callback in this
        // path, including the early 7500 and 7700 failures, is invoked on that background thread.
        val aliPayThreadTask = Runnable {
            val activity = ContextUtils.activity
            if (activity == null) {
                LasionLog.w("ali pay failed activity null")
                payResultCallback.onFailed(
                    "7500",
                    "ali pay failed activity null",
                    null
                )
                return@Runnable
            }

            // An empty or null request string fails with 7700 before any tracking or SDK call.
            if (payRequestInfo.isNullOrEmpty()) {
                LasionLog.w("ali pay failed payRequestInfo null")
                //参数为空
                payResultCallback.onFailed(
                    "7700",
                    "ali pay failed payRequestInfo null",
                    null
                )
                return@Runnable
            }

            KibanaTrack.kibanaRecord(
                mutableMapOf(
                    Pair(
                        "pay_platform_stage",
                        "start_third_pay"
                    ),
                    Pair("stage_param", payRequestInfo)
                )
            )
            val aliPayResultV2: Map<String, String> =
                PayTask(activity).payV2(payRequestInfo, true)
            LasionLog.v("ali pay result $aliPayResultV2")

            //支付宝支付回调信息
            //memo 失败原因
            var ailPayCallbackMsg: String? = aliPayResultV2["memo"]
            //result sign信息
            var ailPayCallbackData: String? = aliPayResultV2["result"]
            // A missing key gives null, which falls to the else branch. Any code other than 9000
            // or 6001 is passed through unchanged as the failure code, so status "4000" becomes
            // onFailed("4000", memo, result).
            val resultStatus: String? = aliPayResultV2["resultStatus"]
            when (resultStatus) {
                //9000：订单支付成功
                "9000" -> {
                    payResultCallback.onSuccess(ailPayCallbackMsg, ailPayCallbackData)
                }
                //6001：用户中途取消
                "6001" -> {
                    payResultCallback.onCancel(ailPayCallbackMsg, ailPayCallbackData)
                }
                else -> {
                    payResultCallback.onFailed(
                        resultStatus,
                        ailPayCallbackMsg,
                        ailPayCallbackData
                    )
                }
            }
            // The result is recorded after the callback returns, so a callback that throws skips
            // this record.
            KibanaTrack.kibanaRecord(
                mutableMapOf(
                    Pair(
                        "pay_platform_stage",
                        "third_pay_result"
                    ),
                    Pair("stage_param", GsonUtils.toString(aliPayResultV2))
                )
            )
        }

        val aliPayThread =
            Thread(aliPayThreadTask)
        aliPayThread.start()
    }

    /**
     * 微信支付 APP支付的方式
     */
    fun startWeChatPay(payRequestInfo: String?, payResultCallback: IThirdPayCallBack) {
        LasionLog.d("startWeChatPay $payRequestInfo")
        // This path needs only a Context, not an Activity, yet it reports code 7600 with an
        // activity message.
        val context: Context? = ContextUtils.context
        if (context == null) {
            LasionLog.w("wx pay failed activity null")
            payResultCallback.onFailed(
                "7600",
                "wx pay failed activity null",
                null
            )
            return
        }

        if (payRequestInfo.isNullOrEmpty()) {
            LasionLog.w("wx pay failed payRequestInfo null")
            payResultCallback.onFailed(
                "7800",
                "wx pay failed payRequestInfo null",
                null
            )
            return
        }

        // registerApp runs on both branches. An API created here is kept only in this local
        // variable, so each call without a configured LasionConfig.wxApi creates a new one.
        var wxAPI: IWXAPI? = LasionConfig.wxApi
        if (wxAPI == null) {
            wxAPI = WXAPIFactory.createWXAPI(context, LasionConfig.weChatAppId, true)
            wxAPI.registerApp(LasionConfig.weChatAppId)
        } else {
            wxAPI.registerApp(LasionConfig.weChatAppId)
        }
        // The callback is stored before parsing and sending. It therefore stays set after a 7800
        // parse failure or a 7801 send failure, and a later pay response would still reach it.
        wxLastPayCallback = payResultCallback

        val jsonData: JSONObject
        try {
            // The request must be a JSON object. optString returns an empty string for a missing
            // key, so absent fields are sent empty rather than rejected here.
            jsonData = JSONObject(payRequestInfo)
        } catch (e: JSONException) {
            payResultCallback.onFailed(
                "7800",
                "wx pay failed  parse json error:$payRequestInfo",
                null
            )
            return
        }
        KibanaTrack.kibanaRecord(
            mutableMapOf(
                Pair(
                    "pay_platform_stage",
                    "start_third_pay"
                ),
                Pair("stage_param", payRequestInfo)
            )
        )

        val req = PayReq()
        req.appId = jsonData.optString("appId")
        req.partnerId = jsonData.optString("partnerId")
        req.prepayId = jsonData.optString("prepayId")
        req.nonceStr = jsonData.optString("nonceStr")
        req.timeStamp = jsonData.optString("timeStamp")
        req.packageValue = jsonData.optString("package")
        req.sign = jsonData.optString("sign")

        // A true result only means the request was handed to WeChat. The pay outcome arrives later
        // through wxCallBack, so nothing is reported on success here. A false result records the
        // request fields and fails with 7801.
        val sendPayResult: Boolean = wxAPI!!.sendReq(req)
        if (!sendPayResult) {
            KibanaTrack.kibanaRecord(
                mutableMapOf(
                    Pair(
                        "pay_platform_stage",
                        "start_wechat_pay_failed"
                    ),
                    Pair("stage_param", JSONObject().apply {
                        put("appId", req.appId)
                        put("partnerId", req.partnerId)
                        put("prepayId", req.prepayId)
                        put("nonceStr", req.nonceStr)
                        put("timeStamp", req.timeStamp)
                        put("package", req.packageValue)
                        put("sign", req.sign)
                    })
                )
            )
            payResultCallback.onFailed(
                "7801",
                "wx pay failed not send pay request success",
                null
            )
        }

    }

    /**
     * 微信支付 H5支付的方式
     */
    fun startWeChatPayWithWeb(webLoadUrl: String, payResultCallback: IThirdPayCallBack) {
        LasionLog.d("startWeChatPayWithWeb $webLoadUrl")
        // This uses the same 7800 code as the app-pay empty and parse failures, but calls the
        // two-argument onFailed.
        if (webLoadUrl.isEmpty()) {
            payResultCallback.onFailed(
                "7800",
                "wx h5 pay failed webLoadUrl empty"
            )
            return
        }
        val activity = ContextUtils.activity

        if (activity != null) {
            // The WebView is touched only on the UI thread. The method returns before any of this
            // block runs.
            activity.runOnUiThread {
                // The previous WebView is destroyed before another is obtained, because the reused
                // WebView must have onDestroy called on it first.
                WebViewManager.getInstance().onDestroy(mCurrentWXPayWebView?.get())
                //复用WebView 需要调用onDestroy
                val webView = WebViewManager.getInstance().getWebView(activity)
                // A weak reference keeps this singleton from holding the WebView, and through it
                // the activity, alive. clear() and the next H5 call may find it already collected.
                mCurrentWXPayWebView = WeakReference(webView)//保持引用

                //使用微信支付专用的WebViewClient
                webView?.webViewClient = WXPayWebClient(activity, webView, payResultCallback)

                val extraHeaders = HashMap<String, String>()
                // The Referer header is sent only with this initial load.
                extraHeaders["Referer"] = "https://pay-referer.example"
                webView?.loadUrl(webLoadUrl, extraHeaders)

            }
        } else {
            payResultCallback.onFailed(
                "7900",
                "wx h5 pay failed activity null"
            )
        }
    }

    /**
     * 微信支付回调处理
     */
    fun wxCallBack(resp: BaseResp) {
        // With no stored callback, because no app pay was started or clear() already ran, the
        // response is ignored.
        if (wxLastPayCallback == null) {
            LasionLog.w("wx pay activity onResp,wxCallBack null")
            return
        }

        // Responses of other command types are only logged and do not reach the callback.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LasionLog.v("wx pay activity onResp,errCode=${resp.errCode}|msg=${resp.errStr}")
            KibanaTrack.kibanaRecord(
                mutableMapOf(
                    Pair(
                        "pay_platform_stage",
                        "third_pay_result"
                    ),
                    Pair(
                        "stage_param", GsonUtils.toString(
                            mutableMapOf(
                                Pair("errCode", resp.errCode),
                                Pair("errStr", resp.errStr)
                            )
                        )
                    )
                )
            )
            //errCode=-2（取消）、0（成功）、其他（失败）
            when (resp.errCode) {
                //取消
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    // Cancel (-2) and success (0) carry a message that embeds the WeChat code and
                    // text, and pass no data.
                    wxLastPayCallback?.onCancel(
                        "wx pay cancel,wx code=${resp.errCode}|wx message=${resp.errStr}",
                        null
                    )
                }
                //成功
                BaseResp.ErrCode.ERR_OK -> {
                    // The stored callback is not cleared after delivery, so a repeated response
                    // would invoke it again.
                    wxLastPayCallback?.onSuccess(
                        "wx pay success,wx code=${resp.errCode}|wx message=${resp.errStr}",
                        null
                    )
                }
                //失败
                else -> {
                    // Every other code is reported with the code as a string; for example, -1
                    // becomes onFailed("-1", "pay failed,wx code=-1|...", null). Only on this path
                    // is the configured API then registered again.
                    wxLastPayCallback?.onFailed(
                        resp.errCode.toString(),
                        "pay failed,wx code=${resp.errCode}|wx message=${resp.errStr}",
                        null
                    )
                    //重新注册微信应用
                    LasionConfig.wxApi?.registerApp(LasionConfig.weChatAppId)
                }
            }

        } else {
            // Non-pay responses are still logged here, after the null-callback check has passed.
            LasionLog.w("wx pay activity onResp not pay callback")
        }
    }

}
