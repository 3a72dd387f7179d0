/*
 * Keeps one process-wide WebView that loads the H5 cashier page ahead of time, so a later screen
 * can take it over already loaded. startPreloadWebCashier posts the build to the main looper: it
 * skips the build when the cashier is blocked or webPreloadABResult is false, and reuses a view
 * that already exists. webviewEnable hands the view out only when it is built, flagged finished
 * and not attached to any window. clearPreloadWeb destroys the view only while it is detached. Set
 * webPreloadABResult before the posted task runs, because the gate is read inside the post, not at
 * call time.
 */
package com.landaren.sdk.payplatform.cashier.preload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.webview.DefaultWebView
import com.landaren.sdk.payplatform.utils.LasionLog

object PreloadConfig {

    /**
     * Read only inside the posted task. When false, startPreloadWebCashier does nothing except
     * clear the finished flag.
     */
    var webPreloadABResult: Boolean = false
    private var h5CashierWebViewInitFinished = false
    private var h5CashierWebView: DefaultWebView? = null

    fun getH5CashierWebView() : DefaultWebView? {
        return h5CashierWebView
    }
    //额外释放预加载的webview
    fun clearPreloadWeb(){
        // A null windowToken means the view is not attached, or that no view exists. An attached
        // view is left alone, so a cashier currently on screen is not destroyed underneath it.
        if(h5CashierWebView?.windowToken == null){
            LasionLog.d("onDetach clearPreloadWeb")
            // Cleared before destroying, so webviewEnable reports false from this point on.
            h5CashierWebViewInitFinished = false
            h5CashierWebView?.apply {
                stopLoading()
                removeAllViews()
                destroy()
            }
            // Dropping the reference lets the next startPreloadWebCashier build a fresh view
            // instead of taking the duplicate-init branch.
            h5CashierWebView = null
        }else{
            LasionLog.w("clearPreloadWeb but window token not null")
        }

    }

    /**
     * 初始化收银台，预加载h5收银台页面
     */
    fun startPreloadWebCashier(context: Context) {
        // Cleared synchronously, so webviewEnable returns false until the posted task runs. If
        // that task then returns at the gate, the flag stays false even when an older view is
        // still held.
        h5CashierWebViewInitFinished = false

        // WebView has to be created and driven on the main thread, so posting lets this method be
        // called from any thread.
        Handler(Looper.getMainLooper()).post {

            if (CashierConfig.blockH5Cashier || !webPreloadABResult) {
                LasionLog.v("startPreloadWebCashier return ${CashierConfig.blockH5Cashier} | ${!webPreloadABResult}")
                return@post
            }
            // A repeat call does not reload the page. It only restores the finished flag on the
            // existing view.
            if (h5CashierWebView != null) {
                LasionLog.v("startPreloadWebCashier duplicate init")
                h5CashierWebViewInitFinished = true
                return@post
            }
            LasionLog.v("startPreloadWebCashier init webview")
            // The application context keeps the long-lived view from holding on to an Activity
            // that may finish before the view is used.
            h5CashierWebView = DefaultWebView(context.applicationContext)
            val background: Drawable = ColorDrawable(0) //0透明
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

            h5CashierWebView?.apply {
                // The color, the drawable and the drawable's alpha are all set to transparent.
                setBackgroundColor(0)
                setBackground(background)
                this.background?.alpha = 0
                layoutParams = params
                // Every callback only logs and then defers to the default behaviour, so no URL
                // loading is taken over here.
                webViewClient = object : WebViewClient() {
                    @RequiresApi(Build.VERSION_CODES.M)
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        LasionLog.w(
                            "onReceivedError ${request?.url} | ${request?.requestHeaders} | ${request?.method} | ${request?.isForMainFrame} | ${error?.errorCode} | ${error?.description}"
                        )
                        super.onReceivedError(view, request, error)
                    }

                    override fun onReceivedError(
                        view: WebView?, errorCode: Int, description: String?, failingUrl: String?
                    ) {
                        LasionLog.w("onReceivedError $errorCode | $description | $failingUrl")
                        super.onReceivedError(view, errorCode, description, failingUrl)
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?, request: WebResourceRequest?
                    ): Boolean {
                        LasionLog.v("shouldOverrideUrlLoading request |$request")

                        return super.shouldOverrideUrlLoading(view, request)
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?, url: String?
                    ): Boolean {
                        LasionLog.v("shouldOverrideUrlLoading url |$url")
                        return super.shouldOverrideUrlLoading(view, url)
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        LasionLog.v("onPageFinished $url")
                        super.onPageFinished(view, url)
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        LasionLog.v("onPageStarted |$url")
                        super.onPageStarted(view, url, favicon)
                    }
                }
            }
            // Set before loadUrl, so finished means the view is built, not that the page has
            // loaded. onPageFinished never touches this flag.
            h5CashierWebViewInitFinished = true
            // h5Url is used as a format string, and its placeholder is filled with gameBiz.
            h5CashierWebView?.loadUrl(
                String.format(
                    LasionConfig.currentNativeInnerEnv.h5Url, LasionConfig.gameBiz
                )
            )
            LasionLog.v("startPreloadWebCashier init finish")


        }
    }

    /**
     * 收银台webview是否可用
     * 已经加载完毕
     * 还没与顶层界面绑定
     */
    fun webviewEnable(): Boolean {
        LasionLog.v(
            "webviewEnable $h5CashierWebViewInitFinished | ${h5CashierWebView != null} | ${h5CashierWebView?.windowToken == null}"
        )
        // All three conditions must hold. For example, once a cashier screen attaches the view,
        // its windowToken becomes non-null, so this returns false and the same view is not handed
        // out a second time.
        return h5CashierWebViewInitFinished && h5CashierWebView != null && h5CashierWebView?.windowToken == null
    }
}
