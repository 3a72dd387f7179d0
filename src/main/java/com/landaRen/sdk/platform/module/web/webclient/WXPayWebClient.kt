package com.landaRen.sdk.platform.module.web.webclient

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.callback.CloudPayCallback
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.pay.PayActivity
import com.landaRen.sdk.platform.module.pay.PayManager
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.view.WebViewManager

import org.json.JSONObject

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap

class WXPayWebClient(activity: Any) : WebViewClient() {
    /**
     * Bound to the main looper, so the delayed PayActivity cleanup always runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val activity = activity
    /**
     * Lets the script-redirect page for tenpay URLs on Android 4.4.3 and 4.4.4 be injected only
     * once per client; nothing here sets it back to true.
     */
    var firstVisitWXH5PayUrl = true
    /**
     * The callback failure and view destruction happen for every owner type; only the report and
     * the toast need a PayActivity.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        PayManager.instance.callback?.onFailed(2, "拉起微信webview失败了")
        WebViewManager.getInstance().onDestroy(view)
        if (activity is PayActivity) {
            MDKTools.kibanaReport(mapOf("pay_report" to ("open wx pay webview but load error," +
                    "the error code is " + errorCode + " , the description is " + description +
                    " and the failingUrl is " + failingUrl)))
            (activity as PayActivity).createOrderFinish()
            val acty = (activity as PayActivity).sdkActivity
            ToastUtils.show(acty.applicationContext, MDKTools.getString("network_time_out"))
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.e("shouldOverrideUrlLoading=$url")
        // the decoded url is only used for matching, the original url is what gets opened
        val decodedUrl: String? = try {
            URLDecoder.decode(url, "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
            url
        }
        LogUtils.e("shouldOverrideUrlLoading=$decodedUrl")
        if (!TextUtils.isEmpty(decodedUrl)) {
            if (decodedUrl!!.startsWith("weixin://")) {
                try {
                    // PayActivity is checked first and launches through its sdkActivity, then sets
                    // needCheckOrder; a plain Activity launches itself and reports onUnknowen
                    // instead.
                    if(activity is PayActivity) {
                        MDKTools.kibanaReport(mapOf("pay_report" to "try open wx app"))
                        (activity as PayActivity).sdkActivity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                        (activity as PayActivity).needCheckOrder = true
                    }else if (activity is Activity) {
                        (activity as Activity).startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                        PayManager.instance.callback?.onUnknowen("拉起微信了")
                    }
                } catch (throwable: Exception) {
                    if(activity is PayActivity) {
                        MDKTools.kibanaReport(mapOf("pay_report" to "do not install wx app"))
                        val act = MDKConfig.getInstance().activity
                        ToastUtils.show(act.applicationContext, MDKTools.getString("install_wechat_first"))
                        // This lookup shadows the outer activity field. The layout is switched
                        // with setAliPay only when the found screen is an SdkActivity whose
                        // baseModel is a PayActivity.
                        val activity = ActivityManager.getInstance().getActivity("com.landaRen.sdk.platform.module.pay.PayActivity")
                        if (activity != null) {
                            if (activity is SdkActivity) {
                                if(activity.baseModel is PayActivity) {
                                    (activity.baseModel as PayActivity).defaultWayFragment.mLayout.setAliPay()
                                }
                            }
                        }
                    }else if(activity is Activity) {
                        // CloudPayCallback receivers get a dedicated not-installed event; any
                        // other callback gets onFailed with code 2.
                        if(PayManager.instance.callback is CloudPayCallback) {
                            (PayManager.instance.callback as CloudPayCallback).onWechatNotInstall()
                        } else {
                            PayManager.instance.callback?.onFailed(2, "未安装微信")
                        }
                    }
                } finally {
                    // Runs one second later whether or not the launch succeeded, re-enabling
                    // pay-way selection on a PayActivity owner.
                    mHandler.postDelayed({
                        if(activity is PayActivity) {
                            (activity as PayActivity).createOrderFinish()
                            (activity as PayActivity).setNoPayWayLocked(false)
                        }
                    }, 1000)
                }
                // The weixin URL is always consumed, so the WebView never tries to load it.
                return true
            } else if (decodedUrl.contains("wx.tenpay.com")) {
                // Only the exact release strings 4.4.3 and 4.4.4 take the else branch; for
                // example, release 10 reloads with the header map and consumes the URL.
                if ("4.4.3" != Build.VERSION.RELEASE && "4.4.4" != Build.VERSION.RELEASE) {
                    LogUtils.e("setRefer https://pay.example")
                    val maps: MutableMap<String, String> = HashMap()
                    maps.put("Referer", "https://pay.example")
                    view?.loadUrl(url!!, maps)
                    return true
                } else {
                    Log.e("result", "setRefer 4.4 https://pay.example")
                    if (firstVisitWXH5PayUrl) {
                        // JSONObject.quote makes the URL a safely escaped script string. For
                        // example, the first tenpay URL on 4.4.4 injects the page and clears the
                        // flag, and every later one just returns false so the WebView loads it
                        // itself.
                        view?.loadDataWithBaseURL("https://pay.example", "<script>window.location.href=${JSONObject.quote(url)};</script>", "text/html", "utf-8", null)
                        firstVisitWXH5PayUrl = false
                    }
                    return false
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }


}
