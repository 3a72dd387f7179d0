package com.landaren.sdk.payplatform.cashier.webview.wechat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.repository.IThirdPayCallBack
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import org.json.JSONObject
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

class WXPayWebClient constructor(private val activity: Activity, private val webView: WebView,
                                 private val payResultCallback: IThirdPayCallBack) : WebViewClient() {

    private val timeToWaitStartActivity = 8L
    /**
     * Cleared after the first script-redirect load of a tenpay URL on Android 4.4.3 or 4.4.4, so
     * the navigation that redirect causes is not caught and redirected again.
     */
    private var firstVisitWXH5PayUrl = true
    private var timerSub: Disposable? = null

    init {
        // Observable.timer emits once after the delay, and observeOn(Schedulers.io()) runs the
        // subscriber on an io thread, not the main thread.
        timerSub = Observable.timer(timeToWaitStartActivity, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe {
                    LasionLog.w("wechat pay webview load url over limit")
                    payResultCallback.onFailed("7903",
                            "wechat pay webview load url over limit")
                    // the stage record is assembled here but not sent
                    mutableMapOf(
                            "pay_platform_stage" to "start_third_pay_h5_wechat_load_error",
                            "stage_param" to JSONObject().apply {
                                put("msg", "h5 wechat load over limit")
                            }
                    )
                    WebViewManager.getInstance().onDestroy(webView)
                }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?,
                                 failingUrl: String?) {
        // A load error is final: it reports 7902 with the code, description and URL, disposes the
        // timer so 7903 cannot follow later, then destroys the WebView.
        payResultCallback.onFailed("7902", "wx h5 pay webview load receiver error," +
                "errorCode:$errorCode|description:$description|failingUrl:$failingUrl")
        timerSub?.dispose()
        // the stage record is assembled here but not sent
        mutableMapOf(
                "pay_platform_stage" to "start_third_pay_h5_wechat_load_error",
                "stage_param" to JSONObject().apply {
                    put("msg", "h5 wechat load url error")
                    put("code", errorCode)
                    put("error_msg", description)
                    put("error_url", failingUrl)
                }
        )
        WebViewManager.getInstance().onDestroy(view)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        var httpUrl = url
        // Null or empty URLs skip all handling and get the default result.
        if (!httpUrl.isNullOrEmpty()) {
            try {
                httpUrl = URLDecoder.decode(httpUrl, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                LasionLog.e("WXPayWebClient URL decode exception", e)
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                LasionLog.e("WXPayWebClient URL decode exception", e)
                e.printStackTrace()
            }
            LasionLog.d("WXPayWebClient decode URL is:$httpUrl")
            // Every non-empty navigation is logged, including ones that match neither branch
            // below.
            KibanaTrack.kibanaRecord(
                    mutableMapOf(
                            "pay_platform_stage" to "start_third_pay_h5_wechat",
                            "stage_param" to JSONObject().apply {
                                put("wechat_use_type", "h5")
                                put("wechat_url", httpUrl)
                            }
                    )
            )
            when {
                httpUrl?.startsWith("weixin://") == true -> {
                    try {
                        // The timer is disposed only after startActivity returns without throwing.
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        timerSub?.dispose()
                    } catch (throwable: Throwable) {
                        // A throw, such as ActivityNotFoundException when no app handles the
                        // scheme, reports 7901. It then logs details: whether wxApi is null, its
                        // installed check, the app version and what resolveActivity gives.
                        payResultCallback.onFailed("7901", "wx h5 pay start activity error " +
                                "maybe wx not install,message:${throwable.message}")
                        timerSub?.dispose()
                        KibanaTrack.kibanaRecord(
                                mutableMapOf(
                                        "pay_platform_stage" to "start_third_pay_h5_wechat_intent_error",
                                        "stage_param" to JSONObject().apply {
                                            put("msg", "h5 wechat startActivity error")
                                            put("error_msg", throwable.message)
                                            put("error_url", httpUrl)
                                            put("wechat_api_is_null", (LasionConfig.wxApi == null).toString())
                                            put("wechat_api_real_wx_app_install_result", LasionConfig.wxApi?.isWXAppInstalled.toString())
                                            put("wechat_api_real_wx_app_version", InstallStateUtils.getWechatAppVersionInfo())
                                            // Wrapped so that a failure while gathering details
                                            // logs an empty string and cannot escape this catch
                                            // block.
                                            try {
                                                val resolveActivityResult = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                                        .resolveActivity(activity.packageManager)?.toString() ?: ""
                                                put("wechat_resolve_activity_result", resolveActivityResult)
                                            } catch (e: Exception) {
                                                put("wechat_resolve_activity_result", "")
                                            }
                                        }
                                )
                        )
                    }

                    //ture代表不处理,false代表处理
                    return true
                }
                httpUrl?.contains("wx.tenpay.com") == true -> {
                    val extraHeaders = HashMap<String, String>()
                    val version = Build.VERSION.RELEASE
                    if ("4.4.3" == version || "4.4.4" == version) {
                        // Only the first visit loads the redirect page. When its script navigates
                        // back here, the flag is false, and returning false lets the WebView load
                        // the page itself.
                        if (firstVisitWXH5PayUrl) {
                            view?.loadDataWithBaseURL("https://vendor.example", "<script>window.location.href=\"" + url + "\";</script>",
                                    "text/html", "utf-8", null)
                            firstVisitWXH5PayUrl = false
                        }
                        return false
                    } else {
                        LasionLog.i("WXPayWebClient setRefer https://vendor.example")
                        extraHeaders["Referer"] = "https://vendor.example"
                        // url!! cannot throw because the outer check rejected null and empty.
                        // Returning true stops the default load, so the page is loaded only once,
                        // with the header.
                        view?.loadUrl(url!!, extraHeaders)
                        //ture代表不处理,false代表处理
                        return true
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

}
