/*
 * Shows a web page in a full-screen dialog and keeps it hidden until the page has finished and its
 * progress is far enough, then fades and scales it in. A three-step timer on the main-thread
 * handler drives loading: it shows a spinner after 500 ms, allows 1 s more, then gives 15 s before
 * a toast and dismissal. The WebView client resets this state for each new URL and dismisses on
 * network, main-frame or bundle-asset errors. It also routes links that start with URL_KEY to
 * dialog actions. `reshow` brings the dialog back, replays a deferred red-point notice and sends
 * cached report requests.
 */
package com.torvinor.module.notice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.notice.utils.NetUtils
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.module.notice.view.ExWebView
import com.torvinor.support.basewebview.ProgressCallback
import com.torvinor.support.basewebview.WebViewChromeClient
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.SimpleCallback
import com.landaRen.support.view.WebViewManager
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity
import com.landaRen.support.utils.LogUtils

/**
 * 公告
 */
internal class ZennoRioNoticeDialog(
        activity: Activity,
        private val url: String?,
        private var isShow: Boolean = true
) : BaseDialog(activity) {
    /**
     * Wraps the real WebView, reached as `webView.webView`; it stays GONE until `startAni` reveals
     * it.
     */
    lateinit var webView: ExWebView
    /**
     * Set only by `onPageFinished` when no error has been flagged for the current URL.
     */
    @Volatile private var isPageFinsh = false
    @Volatile var isProgressFinish = false
    /**
     * The stage that `callback` runs next; it goes from STEP_ONE to STEP_THREE and is reset to
     * STEP_ONE for each new URL or pending `reshow`.
     */
    @Volatile private var step = STEP_ONE
    val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards `startAni` so the reveal animation runs at most once per dialog instance.
     */
    var isAniShow = false
    /**
     * Set when a "false" red-point state arrives while the dialog is hidden, so that `reshow` can
     * send it later.
     */
    var isDisMissRedPoint = false
    /**
     * Once set for the current URL, it blocks the reveal in `onPageFinished` and makes `reshow`
     * return early.
     */
    private var isError = false
    /**
     * Each URL in this list gets a GET request on the next `reshow`, and then the list is cleared.
     */
    val cacheReportUrlFromH5 = mutableListOf<String>()

    private val webClient: BaseWebClient = object : BaseWebClient() {
        // Lets `onPageStarted` ignore repeat calls for the same URL, so redirects or duplicate
        // events don't restart the timer.
        private var currentUrl: String? = null

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            LogUtils.info("onPageFinished:$url")
            if (isError) {
                return
            }
            isPageFinsh = true
            // In STEP_TWO the pending callback reveals the page itself when it fires, so the
            // spinner stays up for its full second instead of flashing.
            if (step != STEP_TWO && isProgressFinish) {
                mMainHandler.removeCallbacks(callback)
                startAni()
            }

        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtils.info("onPageStarted:$url")
            // A new URL clears every flag, returns to STEP_ONE and restarts the timer, which first
            // fires 500 ms after the start.
            if (url == currentUrl) {
                return
            }
            LogUtils.info("onPageStarted1:$url")
            currentUrl = url
            isError = false
            isProgressFinish = false
            isPageFinsh = false
            step = STEP_ONE
            super.onPageStarted(view, url, favicon)
            mMainHandler.removeCallbacks(callback)
            mMainHandler.postDelayed(callback, LOADING_TIME)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            val url = request?.url?.toString()
            val isNetworkAvailable = NetUtils.isNetworkAvailable(view?.context)
            LogUtils.error("onReceivedError:${request?.url},${request?.isForMainFrame},${isNetworkAvailable}")
            // Errors count only when offline, for the main frame, or for a css/js file whose URL
            // contains "bundle_" or "vendors_"; for example "static/vendors_1.js" counts, while
            // "static/app.js" or an image does not.
            if ((!isNetworkAvailable || request?.isForMainFrame == true || ((url?.endsWith("css") == true || url?.endsWith("js") == true) && (url?.contains("bundle_") == true || url?.contains("vendors_") == true)))) {
                //判断断网 或者主域名error 页面提示加载失败
                isError = true
                // When the dialog is hidden, only `isError` is recorded, so a later `reshow` does
                // nothing.
                if (isShowing) {
                    NoticeUtils.showToast("combo_notice_auth_key_failed")
                    mMainHandler.removeCallbacks(callback)
                    dismiss()
                }
            }
        }

        // Uses the same failure rule as `onReceivedError`, here for HTTP error responses.
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            val url = request?.url?.toString()
            val isNetworkAvailable = NetUtils.isNetworkAvailable(view?.context)
            LogUtils.info("onReceivedHttpError:$request,$errorResponse")
            if (!isNetworkAvailable || request?.isForMainFrame == true || ((url?.endsWith("css") == true || url?.endsWith("js") == true) && (url?.contains("bundle_") == true || url?.contains("vendors_") == true))) {
                //判断断网 或者主域名error 页面提示加载失败
                isError = true
                if (isShowing) {
                    NoticeUtils.showToast("combo_notice_auth_key_failed")
                    mMainHandler.removeCallbacks(callback)
                    dismiss()
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            LogUtils.info("shouldOverrideUrlLoading url :$url")
            if (!TextUtils.isEmpty(url)) {
                // URLs without the URL_KEY prefix open in ZennoRioWebActivity, and returning true
                // stops this WebView from loading them.
                if (!url!!.startsWith(URL_KEY)) {
                    ZennoRioWebActivity.start(context,url)
                    return true
                }
                val uri: Uri = Uri.parse(url)
                // The URI authority picks the action; "gamegoto" and unknown authorities fall
                // through to the default handling below.
                when (uri.authority) {
                    "gamegoto" -> {
                    }
                    "remove_close" -> {
                        webView.hideClose()
                        return true
                    }
                    "open_url" -> {
                        // A missing "url" query parameter opens nothing, but the link is still
                        // consumed by returning true.
                        uri.getQueryParameter("url")?.let { tmpUrl ->
                            val openWeb = Intent().apply {
                                action = Intent.ACTION_VIEW
                                data = Uri.parse(tmpUrl)
                            }
                            if (openWeb.resolveActivity(activity.packageManager) != null) {
                                activity.startActivity(openWeb)
                            } else {
                                LogUtils.info("can not open url: $uri")
                            }
                        }
                        return true
                    }
                    "close" -> {
                        dismiss()
                        return true
                    }
                    "load_url" -> {
                        uri.getQueryParameter("url")?.let { tmpUrl ->
                            ZennoRioWebActivity.start(context,tmpUrl)
                        }
                        return true
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    init {
        // The window is set up before the content view is attached, and the WebView starts GONE so
        // the loading page is never seen.
        prepareWindow()
        webView = ExWebView(activity.applicationContext, 2, "", webClient)
        webView.setBackgroundColor(0)
        webView.visibility = View.GONE
        webView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                      ViewGroup.LayoutParams.MATCH_PARENT)
        LogUtils.info("load url $url")
        setContentView(webView)
        webView.webView.loadUrl(url ?: "")
        val webChromeClient = WebViewChromeClient(SDKConfig.getInstance().activity, webView.webView)
        webChromeClient.setProgressCallback(object : ProgressCallback {
            override fun onProgressChanged(view: WebView, i: Int) {
                LogUtils.info("onProgressChanged:$i")
                // Example: at progress 70 with the page already finished, loading counts as done.
                // At 100 it is marked done even before `onPageFinished`, but `progressFinish` only
                // reveals the page once both flags are true.
                if (i >= 70 && isPageFinsh) {
                    progressFinish()
                } else if (i >= 100 && !isProgressFinish) {
                    progressFinish()
                }
            }
        })
        webChromeClient.setVideoShowParentView(window?.decorView as ViewGroup)
        webView.webView.webChromeClient = webChromeClient
        //增加agent 与h5 对接
        webView.webView.settings.userAgentString = webView.webView.settings.userAgentString + " miHoYoCGhk4e"
        // Maps the close and back controls of ExWebView to `dismiss` and to this dialog's back
        // handling.
        webView.setAction(object : ExWebView.Action {
            override fun onClose() {
                dismiss()
            }

            override fun onBack() {
                this@ZennoRioNoticeDialog.onBackPressed()
            }

        })
        setCanceledOnTouchOutside(false);
        hideSystemUI()
    }

    override fun onBackPressed() {
        // Back goes through the page history first and closes the dialog only when there is
        // nothing to go back to.
        if (webView.webView.canGoBack()) {
            webView.hideCover()
            webView.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    fun redPointChange(state: String?) {
        // Any value other than "false", null included, sends "true" at once.
        if ("false" == state) {
            if (isShowing) {
                NoticeHandler.instance.callNotify("notice_notify_notice_red_point", "false")
            } else {
                isDisMissRedPoint = true
            }
        } else {
            NoticeHandler.instance.callNotify("notice_notify_notice_red_point", "true")
        }
    }

    override fun onDetachedFromWindow() {
        ProgressViewUtils.hide(window)
        super.onDetachedFromWindow()
        // Cancels the timer so a pending step can't show a toast or dismiss after the window has
        // gone.
        mMainHandler.removeCallbacks(callback)
        WebViewManager.getInstance().onDestroy(webView.webView)
    }

    fun reshow() {
        if (isError) {
            LogUtils.info("load cache login url failed")
            return
        }
        isShow = true
        if (isDisMissRedPoint) {
            NoticeHandler.instance.callNotify("notice_notify_notice_red_point", "false")
        }
        // Results of these requests are ignored, and the list is cleared so each URL is requested
        // once.
        if (cacheReportUrlFromH5.isNotEmpty()) {
            cacheReportUrlFromH5.forEach {
                OkhttpHelper.get(it, null, object : SimpleCallback<Any>() {
                    override fun onUiSuccess(data: Any?) {

                    }

                    override fun onUiFailure(code: Int, message: String?) {

                    }
                })
            }
            cacheReportUrlFromH5.clear()
        }
        show()
        // If both loading flags are already set, the page is revealed at once without another
        // spinner.
        if (isPageFinsh && isProgressFinish) {
            startAni()
        } else {
            // Loading is still pending, so the timeline restarts from the moment the dialog is
            // shown, bringing back the spinner and the timeout.
            mMainHandler.removeCallbacks(callback)
            step = STEP_ONE
            setCallback(LOADING_TIME)
        }
    }

    override fun show() {
        // Flag 8 is set before `super.show()` and `hideSystemUI`, and cleared right after them.
        val dissWindow = window
        dissWindow?.setFlags(8, 8)
        super.show()
        hideSystemUI()
        dissWindow?.clearFlags(8)
    }

    /**
     * Timeline from the last restart: at 500 ms the spinner appears. At 1500 ms the page is
     * revealed if ready, otherwise a wait of 15000 ms begins. At 16500 ms the spinner is hidden
     * and the dialog dismissed, with a toast only while `isShow` is true.
     */
    private val callback: Runnable = Runnable {
        if (step == STEP_ONE) {
            //显示菊花加载中
            ProgressViewUtils.show(window)
            step = STEP_TWO
            setCallback(WAIT_TIME)
        } else if (step == STEP_TWO) {
            if (isPageFinsh && isProgressFinish) {
                startAni()
            } else {
                step = STEP_THREE
                setCallback(LONGEST_TIME)
            }
        } else if (step == STEP_THREE) {
            if (isShow) {
                //加载时间过长出toast
                NoticeUtils.showToast("combo_notice_auth_key_failed")
            }
            ProgressViewUtils.hide(window)
            dismiss()
        }
    }

    private fun progressFinish() {
        isProgressFinish = true
        // Mirrors `onPageFinished`: whichever of the two flags is set last triggers the reveal,
        // except during STEP_TWO.
        if (step != STEP_TWO && isPageFinsh) {
            mMainHandler.removeCallbacks(callback)
            startAni()
        }
    }

    private fun setCallback(time: Long) {
        // This does not remove an earlier post, so callers remove `callback` first when restarting
        // the timeline.
        mMainHandler.postDelayed(callback, time)
    }

    //隐藏虚拟导航栏和顶部状态栏
    override fun hideSystemUI() {
        val decorView = window?.decorView
        //View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY: hide navigation bars - 隐藏导航栏, 同时需要其他的一些参数配合使用,
        //View.SYSTEM_UI_FLAG_FULLSCREEN: hide status bar - 意思是隐藏状态栏
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun prepareWindow() {
        LogUtils.info("Preparing window layout for web view dialog.");

        // With a transparent background, touches outside the dialog's bounds pass to the window
        // behind, and the keyboard does not resize the layout.
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                         WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)

        //覆盖到刘海区或者水滴屏
        val tTP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        if (tTP) {
            // Copies the activity's cutout mode so the dialog covers the same screen area as its
            // host.
            val layoutInDisplayCutoutMode: Int? = activity.window?.attributes?.layoutInDisplayCutoutMode
            window?.attributes?.apply {
                if (layoutInDisplayCutoutMode != null) {
                    this.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
                }
            }?.run {
                window?.attributes = this
            }
            if (layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                val config = activity.resources.configuration
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Posted so that `rootWindowInsets` is read after the decor view is attached
                    // and laid out.
                    window?.decorView?.post {
                        window?.decorView?.rootWindowInsets?.displayCutout?.let { cutout ->
                            showSafeInsetHeight(cutout.safeInsetTop)
                        } ?: LogUtils.error("cutout==null, is not notch screen")
                    }
                }
            }
        }
    }

    fun startAni() {
        LogUtils.info("startAni")
        // While the dialog is not meant to be shown, the spinner and timer are left running.
        if (!isShow) {
            return
        }
        ProgressViewUtils.hide(window)
        // If the page is already visible, only the spinner is hidden.
        if (webView.visibility == View.VISIBLE) {
            return
        }
        mMainHandler.removeCallbacks(callback)
        if (isAniShow) {
            return
        }
        // Over 300 ms the WebView fades from 0 to 1 alpha and grows from 90% to full scale. It is
        // made visible at the animation start, so the first frame draws at zero alpha.
        val alpha = ObjectAnimator.ofFloat(webView, "alpha", 0f, 1f)
        val sX = ObjectAnimator.ofFloat(webView, "scaleX", 0.9f, 1f)
        val sY = ObjectAnimator.ofFloat(webView, "scaleY", 0.9f, 1f)
        AnimatorSet().apply {
            duration = ANI_TIME
            playTogether(alpha, sX, sY)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    webView.visibility = View.VISIBLE
                }
            })
        }.start()
        isAniShow = true
    }


    companion object {
        /**
         * The delays used by the loading timer: 500 ms before the spinner, 1000 ms of spinner,
         * then 15000 ms before giving up; ANI_TIME is the reveal length.
         */
        const val LOADING_TIME = 500L
        const val WAIT_TIME = 1000L
        const val LONGEST_TIME = 15 * 1000L
        const val ANI_TIME = 300L
        const val CLOSE = "close"
        const val ANNOUNCE_REQUEST = "announceRequest"
        const val ANNOUNCE_RED_POINT = "announceRedPoint"

        const val STEP_ONE = 1
        const val STEP_TWO = 2
        const val STEP_THREE = 3

    }
}
