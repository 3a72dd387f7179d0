/*
 * Backs a web-page cashier: bridge methods take a parameter string and the name of a page script
 * function, and answer by building "name({retcode, message, data})" and handing it to
 * loadJsFunction for the view to run. startSDKPay parses a pay request and routes it to the Alipay
 * flow, the WeChat app flow or the WeChat web flow. Each flow answers the page with retcode 0 for
 * success, -1 for failure, -2 for cancel, and -3 when WeChat is missing. startTimer and
 * showWebView race: if the page has not reported itself shown when the load limit expires,
 * loadError is set and trackEvent stops forwarding events.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.repository.IThirdPayCallBack
import com.landaren.sdk.payplatform.cashier.repository.LocalRepository
import com.landaren.sdk.payplatform.cashier.repository.RemoteRepository
import com.landaren.sdk.payplatform.cashier.repository.ThirdSDKRepository
import com.landaren.sdk.payplatform.constant.RemotePAYAbility
import com.landaren.sdk.payplatform.constant.RemotePAYMethod
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class VMH5Cashier : ViewModel() {

    // liveData
    val loadSuccess = MutableLiveData<Boolean>()
    /**
     * Set to true only by the load timer, and only when loadSuccess was never set; trackEvent
     * reads it to drop later events.
     */
    val loadError = MutableLiveData<Boolean>()
    /**
     * Holds a complete script call string. It is written only on the main thread, through
     * mainThreadHandler.
     */
    val loadJsFunction = MutableLiveData<String>()
    /**
     * Carries a closure rather than a result, so the observer decides when CashierConfig is told
     * the outcome.
     */
    val payResultFunc = MutableLiveData<(() -> Unit)>()
    val cashierClose = MutableLiveData<Boolean>()

    /**
     * Lazy, so the main-looper handler is created on the first callback. Pay SDK callbacks may
     * arrive on other threads, and setValue needs the main thread.
     */
    private val mainThreadHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Kept so onCleared can dispose the pending load timer.
     */
    private var timerSub: Disposable? = null

    /**
     * Turns an outcome into a script call. For example, ("cb", 0, null) gives
     * cb({"retcode":0,"message":""}). A JSON failure is only logged, and the page hears nothing.
     */
    private fun buildJSCallBack(callBackFunc: String?, retcode: Int, message: String? = null, data: Any? = null) {
        LasionLog.d("buildJSCallBack $callBackFunc |$retcode |$message")
        try {
            val resultRoot = JSONObject()
            resultRoot.put("retcode", retcode)
            // A null message becomes "", so the message field is always present.
            resultRoot.put("message", message ?: "")
            // data is left out entirely when null, for example when a storage lookup finds
            // nothing.
            if (data != null) {
                resultRoot.put("data", data)
            }
            val jsFunctionBody = "$callBackFunc($resultRoot)"
            // Each result gets its own posted setValue. postValue would let a later value
            // overwrite one not yet delivered, and the page could miss a callback.
            mainThreadHandler.post {
                loadJsFunction.value = jsFunctionBody
            }
        } catch (e: JSONException) {
            LasionLog.w("buildJSCallBack error：${e.message}")
        }
    }

    /**
     * WeChat web flow. The install check comes first, so a missing app answers -3 without ever
     * reaching ThirdSDKRepository.
     */
    private fun startH5WechatPay(url: String?, callBackFunc: String?) {
        LasionLog.d("startH5WechatPay $url |$callBackFunc")
        if (!InstallStateUtils.weChatInstalled()) {
            buildJSCallBack(callBackFunc, -3, "wx not install")
            KibanaTrack.kibanaRecord(mutableMapOf<String, Any>().apply {
                put("pay_platform_stage", "h5_cashier_call_wechat_not_install")
                put("stage_param", JSONObject().apply {
                    put("wechat_use_type", "h5")
                }.toString())
            })
            return
        }

        // Records the install state and the wxApi state before the pay call is made.
        KibanaTrack.kibanaRecord(mutableMapOf<String, Any>().apply {
            put("pay_platform_stage", "cashier_call_wechat_install_state")
            put("stage_param", JSONObject().apply {
                put("wechat_use_type", "h5")
                put("cashier_type", "h5")
                put("wechat_api_is_null", "${LasionConfig.wxApi == null}")
                put("wechat_api_real_wx_app_install_result", "${LasionConfig.wxApi?.isWXAppInstalled}")
                put("wechat_api_real_wx_app_version", InstallStateUtils.getWechatAppVersionInfo())
            }.toString())
        })

        // A null url is passed on as "".
        ThirdSDKRepository.startWeChatPayWithWeb(url ?: "", object : IThirdPayCallBack {
            override fun onSuccess(tradeNo: String?, message: String?) {
                // The page receives "tradeNo\nmessage". The failure branch puts code where tradeNo
                // is.
                buildJSCallBack(callBackFunc, 0, "$tradeNo\n$message")
            }

            override fun onFailed(tradeNo: String?, code: String?, message: String?) {
                buildJSCallBack(callBackFunc, -1, "$code\n$message")
            }

            override fun onCancel(tradeNo: String?, message: String?) {
                buildJSCallBack(callBackFunc, -2, "$tradeNo\n$message")
            }
        })
    }

    fun closeWebView(params: String?, callBackFunc: String?) {
        LasionLog.d("closeWebView $params |$callBackFunc")
        // postValue lets the bridge call this from any thread.
        cashierClose.postValue(true)
    }

    fun fragmentOnResume() {
        LasionLog.d("fragmentOnResume")
        // Calls a fixed page function with retcode 0 and an empty message whenever the fragment
        // resumes.
        buildJSCallBack("MiHoYoNativeResume", 0)
    }

    fun getInstallPlatform(params: String?, callBackFunc: String?) {
        LasionLog.d("getInstallPlatform $params |$callBackFunc")
        val data = JSONObject()
        try {
            // The Alipay entry goes before the WeChat one. With neither installed, the page still
            // gets retcode 0 and an empty platform array.
            val platArray = JSONArray()
            if (InstallStateUtils.aliPayInstalled()) {
                platArray.put("MiHoYoAlipay")
            }
            if (InstallStateUtils.weChatInstalled()) {
                platArray.put("MiHoYoWXpay")
            }
            data.put("platform", platArray)
            buildJSCallBack(callBackFunc, 0, "获取支付平台成功", data)
        } catch (e: Exception) {
            LasionLog.w("getInstallPlatform error:${e.message}", e)
        }
    }

    fun getStorageItem(key: String?, callBackFunc: String?) {
        LasionLog.d("getStorageItem $key |$callBackFunc")
        // Whatever LocalRepository returns for the key is sent as data. A null result drops the
        // data field.
        buildJSCallBack(callBackFunc, 0, "get storage item success",  LocalRepository.jsGetCachedValue(key))
    }

    fun getVersion(params: String?, callBackFunc: String?) {
        LasionLog.d("getVersion $params |$callBackFunc")
        val data = JSONObject()
        try {
            // The version reported to the page is a fixed string in this method.
            data.put("version", "2.0.0")
            buildJSCallBack(callBackFunc, 0, "获取版本号成功", data)
        } catch (e: Exception) {
            LasionLog.w("getVersion error:${e.message}", e)
        }
    }

    fun interceptBackEvent(params: String?, callBackFunc: String?) {
        LasionLog.d("interceptBackEvent $params |$callBackFunc")
    }

    override fun onCleared() {
        super.onCleared()
        LasionLog.d("onCleared")
        // Disposing stops a pending timer from setting loadError after the ViewModel is gone.
        timerSub?.dispose()
        ThirdSDKRepository.clear()
    }

    fun receivePayResult(json: String?, callBackFunc: String?) {
        LasionLog.d("receivePayResult $json |$callBackFunc")
        try {
            val root = JSONObject(json)
            // A missing code defaults to 5100 and counts as failure. For example, {"message":"x"}
            // leads to callBackResultFailed(5100, "x").
            val code = root.optInt("code", 5100)
            val msg = root.optString("message")
            // Only the closure is posted here. Nothing reaches CashierConfig until the observer
            // invokes it.
            payResultFunc.postValue {
                if (code == 0) {
                    CashierConfig.callBackResultSuccess()
                } else {
                    CashierConfig.callBackResultFailed(code, msg)
                }
            }
        } catch (e: JSONException) {
            LasionLog.w("receivePayResult parse error ${e.message}", e)
        }
    }

    fun removeStorageItem(key: String?, callBackFunc: String?) {
        LasionLog.d("removeStorageItem $key |$callBackFunc")
        LocalRepository.jsRemoveValue(key)
    }

    fun setStorageItem(json: String?, callBackFunc: String?) {
        LasionLog.d("setStorageItem $json |$callBackFunc")
        try {
            val root = JSONObject(json)
            // optString turns a missing key or value into "" and a non-string value into its text
            // form.
            val key = root.optString("key")
            val value = root.optString("value")
            LocalRepository.jsSaveValue(key, value)
        } catch (e: JSONException) {
            LasionLog.w("setStorageItem exception:${e.message}", e)
        }
    }

    fun showWebView(params: String?, callBackFunc: String?) {
        LasionLog.d("showWebView $params |$callBackFunc")
        // Marks the page as shown. This is the flag the load timer checks.
        loadSuccess.postValue(true)
    }

    fun startAliPay(params: String?, callBackFunc: String?) {
        LasionLog.d("startAliPay $params |$callBackFunc")
        // params is handed to the Alipay SDK unparsed, and the result is mapped to the shared
        // retcodes.
        ThirdSDKRepository.startAliPay(params, object : IThirdPayCallBack {
            override fun onSuccess(tradeNo: String?, message: String?) {
                buildJSCallBack(callBackFunc, 0, "$tradeNo\n$message")
            }

            override fun onFailed(tradeNo: String?, code: String?, message: String?) {
                buildJSCallBack(callBackFunc, -1, "$code\n$message")
            }

            override fun onCancel(tradeNo: String?, message: String?) {
                buildJSCallBack(callBackFunc, -2, "$tradeNo\n$message")
            }
        })
    }

    fun startSDKPay(json: String?, callBackFunc: String?) {
        LasionLog.d("startSDKPay $json |$callBackFunc")
        try {
            val root = JSONObject(json)
            // Missing fields come back as "" from optString, not null.
            val platform = root.optString("pay_plat")
            val way = root.optString("pay_type")
            val params = root.optString("params")
            val url = root.optString("url")
            val payAbility = root.optString("pay_ability")

            KibanaTrack.kibanaRecord(mutableMapOf<String, Any>().apply {
                put("pay_platform_stage", "h5_cashier_call_pay")
                // The whole parsed request is recorded before routing.
                put("stage_param", root)
            })

            // The use type is cleared first, so Alipay and unsupported channels leave it empty.
            EventTrack.setWechatUseType("")
            when (RemoteRepository.getPayMethod(platform, way)) {
                RemotePAYMethod.ALI_ALIPAY -> {
                    startAliPay(params, callBackFunc)
                }
                // Both Alipay methods share one start path.
                RemotePAYMethod.ALI_PCREDIT -> {
                    startAliPay(params, callBackFunc)
                }
                RemotePAYMethod.WECHAT_WECHAT -> {
                    // The web flow needs a non-empty url and a pay_ability equal to the H5_PAY
                    // value. An app request with a url, or a web request with no url, falls
                    // through to the app flow with params.
                    if (null != url && url.isNotEmpty() && payAbility == RemotePAYAbility.H5_PAY.value) {
                        startH5WechatPay(url, callBackFunc)
                        // Set after the call returns, so it is recorded even when WeChat was
                        // missing and -3 was sent.
                        EventTrack.setWechatUseType("h5_pay")
                    } else {
                        startWeChatPay(params, callBackFunc)
                        EventTrack.setWechatUseType("app_pay")
                    }
                }
                else -> {
                    // Unsupported type
                    LasionLog.w("startSDKPay unsupported channel")
                }
            }
        } catch (e: JSONException) {
            // A request that is not valid JSON is only logged, and the page receives no callback.
            LasionLog.w("startSDKPay json error:${e.message}", e)
        }
    }

    fun startTimer() {
        LasionLog.d("startTimer")
        // Fires once after the configured number of seconds, for example 10 seconds for a limit of
        // 10, and delivers on the main thread.
        timerSub = Observable.timer(CashierConfig.h5CashierLoadingLimit.toLong(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LasionLog.w("webview load over limit ${CashierConfig.h5CashierLoadingLimit}")
                    // A null value means showWebView has not set loadSuccess, which is treated as
                    // a timed-out load.
                    if (loadSuccess.value == null) {
                        LasionLog.w("webview load over limit and post value")
                        loadError.postValue(true)
                    }
                }
    }

    /**
     * Same checks and tracking as the web flow, tagged "native", but the raw params go to the
     * WeChat app SDK.
     */
    fun startWeChatPay(params: String?, callBackFunc: String?) {
        LasionLog.d("startWeChatPay $params |$callBackFunc")
        if (!InstallStateUtils.weChatInstalled()) {
            buildJSCallBack(callBackFunc, -3, "wx not install")
            KibanaTrack.kibanaRecord(mutableMapOf<String, Any>().apply {
                put("pay_platform_stage", "h5_cashier_call_wechat_not_install")
                put("stage_param", JSONObject().apply {
                    put("wechat_use_type", "native")
                }.toString())
            })
            return
        }

        KibanaTrack.kibanaRecord(mutableMapOf<String, Any>().apply {
            put("pay_platform_stage", "cashier_call_wechat_install_state")
            put("stage_param", JSONObject().apply {
                put("wechat_use_type", "native")
                put("cashier_type", "h5")
                put("wechat_api_is_null", "${LasionConfig.wxApi == null}")
                put("wechat_api_real_wx_app_install_result", "${LasionConfig.wxApi?.isWXAppInstalled}")
                put("wechat_api_real_wx_app_version", InstallStateUtils.getWechatAppVersionInfo())
            }.toString())
        })

        ThirdSDKRepository.startWeChatPay(params, object : IThirdPayCallBack {
            override fun onSuccess(tradeNo: String?, message: String?) {
                buildJSCallBack(callBackFunc, 0, "$tradeNo\n$message")
            }

            override fun onFailed(tradeNo: String?, code: String?, message: String?) {
                buildJSCallBack(callBackFunc, -1, "$code\n$message")
            }

            override fun onCancel(tradeNo: String?, message: String?) {
                buildJSCallBack(callBackFunc, -2, "$tradeNo\n$message")
            }
        })
    }

    fun trackEvent(eventName: String?, params: String?) {
        // Once the load has timed out, page events are dropped.
        if (loadError.value == true) {
            LasionLog.d("trackEvent but loadError true")
            return
        }
        LasionLog.d("trackEvent $eventName |$params")
        // A null event name is ignored. params is only logged, never forwarded.
        eventName?.let {
            EventTrack.reportEventFromJs(it)
        }
    }
}
