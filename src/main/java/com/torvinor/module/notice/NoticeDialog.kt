/*
 * Shows a web page of notices inside a dialog, keeping the page hidden until it has loaded and
 * then fading and scaling it in. The constructor builds an RSA-encrypted cookie from app, channel
 * and login data, loads the URL into an ExWebView and registers the script bridges. The web client
 * and a progress callback then set isPageFinsh and isProgressFinish. A single Runnable, posted on
 * a main-thread handler, moves the step field through STEP_ONE to STEP_THREE: it shows a spinner,
 * reveals the page once both flags are set, or dismisses with a toast after the longest wait. A
 * dialog built with isShow false loads without revealing anything; reshow() later shows it and
 * replays the red-point changes and report requests that arrived while it was not showing.
 */
package com.torvinor.module.notice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.notice.js.AnnounceImportantRedPointBridge
import com.torvinor.module.notice.js.AnnounceRedPointBridge
import com.torvinor.module.notice.js.AnnounceReqBridge
import com.torvinor.module.notice.js.CloseBridge
import com.torvinor.module.notice.utils.NetUtils
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.module.notice.view.ExWebView
import com.torvinor.support.basewebview.ProgressCallback
import com.torvinor.support.basewebview.WebViewChromeClient
import com.torvinor.support.basewebview.js.JsBridge
import com.torvinor.support.basewebview.js.JsFactory
import com.torvinor.support.config.ConfigCenter
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.SimpleCallback
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.view.WebViewManager
import com.landaren.combo.MHYCombo
import org.json.JSONObject

class NoticeDialog: BaseDialog {
    lateinit var webView: ExWebView
    val url: String?

    companion object {
        // Duration in milliseconds of the fade and scale animation that startAni plays.
        const val ANI_TIME = 300L
        // Delay after the spinner appears before the runnable checks whether both load flags are
        // set.
        const val WAIT_TIME = 1000L
        // Longest further wait of 15000 ms. Traced from page start, the spinner shows at 500 ms
        // and the check runs at 1500 ms; if loading is still unfinished, the dialog gives up at
        // 16500 ms.
        const val LONGEST_TIME = 1000 * 15L
        const val LOADING_TIME = 500L
        // Public key passed to RSAUtils to encrypt the JSON that becomes the announcement cookie
        // value.
        const val PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArzCajZY2W4+t+96j9JM6\n" +
                    "os6RtMTappWyuE3Wc3OWE2mmsZA/fiKL2WGPAv+qhb25fzjQNGoxpziTF19KQp8u\n" +
                    "clL1/PhW/ofGdg2x81z/vxppvlMrrHweouY+wCOwl43LCCYDuf+4T1y2Q50oNf15\n" +
                    "BCTxbDQXh4xeH3uDwju8iAk6SLNZ4WPbCqx1FZfI+VZgLq6XB2HXa+M0ANBPTpMA\n" +
                    "UMxE+i8HjI/4l4L/GK5l+Fqq3oNx1ZxgwvEg3D77PMsCd1XmtX7C8U7vTPOGWDkq\n" +
                    "7XAmtDVRQp5RGw9EVvX5wGCf4DSrLhWZqQYrG85UvxSHUn+XnGeEljOfO150LLsT\n" +
                    "ewIDAQAB"

        // Names under which the bridges are added to and removed from JsFactory; the constructor
        // registers them with literal strings of the same values.
        const val ANNOUNCE_REQUEST = "announceRequest"
        const val ANNOUNCE_RED_POINT = "announceRedPoint"
        const val ANNOUNCE_IMPORTANT_RED_POINT = "announceImportantRedPoint"
        const val CLOSE = "close"

        // Values of step: waiting before the spinner, spinner shown, and the long timeout.
        const val STEP_ONE = 1
        const val STEP_TWO = 2
        const val STEP_THREE = 3
    }

    /**
     * Every timer post goes through this handler, so the runnable always runs on the main thread.
     */
    val mMainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Report URLs from announce_req links that arrive while the dialog is not showing; reshow
     * sends them and then clears the list.
     */
    val cacheReportUrlFromH5 = mutableListOf<String>()
    val webClient = object : BaseWebClient() {
        // Last URL that reset the loading state; a repeated start for the same URL returns early,
        // so it does not restart the timeline.
        var currentUrl:String? = null

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            ComboLog.d("onPageFinished:$url")
            // After a fatal error, a finished page does not count as loaded, so the page is never
            // revealed.
            if (isError) return
            isPageFinsh = true
            // In STEP_TWO the runnable checks both flags itself when it fires, so the reveal waits
            // for it. In other steps the reveal happens as soon as progress has also finished. For
            // example, a page that finishes at 300 ms with progress already done is shown before
            // the spinner ever appears.
            if (step != STEP_TWO && isProgressFinish) {
                mMainHandler.removeCallbacks(callback)
                startAni()
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            ComboLog.d("onPageStarted:$url")
            if (url == currentUrl) return
            ComboLog.d("onPageStarted1:$url")
            currentUrl = url
            // A new page clears all flags and restarts the timeline. Removing the callbacks first
            // means only one post is ever pending.
            isError = false
            isProgressFinish = false
            isPageFinsh = false
            step = STEP_ONE
            super.onPageStarted(view, url, favicon)
            mMainHandler.removeCallbacks(callback)
            mMainHandler.postDelayed(callback, LOADING_TIME)
        }

        override fun onReceivedError(view:WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            val url = request?.url?.toString()
            val isNetworkAvailable = NetUtils.isNetworkAvailable(view?.context)
            ComboLog.e("onReceivedError:${request?.url},${request?.isForMainFrame},$isNetworkAvailable")
            // An error counts as fatal when the device is offline, when the main frame fails, or
            // when a css or js file whose URL contains bundle_ or vendors_ fails. For example, a
            // failed image while online leaves loading untouched.
            if (!isNetworkAvailable
                || request?.isForMainFrame == true
                || ((url?.endsWith("css") == true || url?.endsWith("js") == true)
                        && ((url?.contains("bundle_") == true || url?.contains("vendors_") == true)))) {
                isError = true
                // While the dialog is not showing, only isError is set; reshow then refuses to
                // show the dialog.
                if (isShowing) {
                    NoticeUtils.showToast("combo_notice_auth_key_failed")
                    mMainHandler.removeCallbacks(callback)
                    dismiss()
                }
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            val url = request?.url?.toString()
            val isNetworkAvailable = NetUtils.isNetworkAvailable(view?.context)
            // Applies the same fatal-error rules as onReceivedError, but to HTTP error responses.
            ComboLog.d("onReceivedHttpError:$request,$errorResponse")
            if (!isNetworkAvailable
                || request?.isForMainFrame == true
                || ((url?.endsWith("css") == true || url?.endsWith("js") == true)
                        && ((url?.contains("bundle_") == true || url?.contains("vendors_") == true)))) {
                isError = true
                if (isShowing) {
                    NoticeUtils.showToast("combo_notice_auth_key_failed")
                    mMainHandler.removeCallbacks(callback)
                    dismiss()
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            ComboLog.d("shouldOverrideUrlLoading url :$url")
            // Only URLs that start with BaseWebClient.URL_KEY are treated as commands, and the URI
            // authority selects the action.
            if (!TextUtils.isEmpty(url) && url!!.startsWith(BaseWebClient.URL_KEY)) {
                val uri = Uri.parse(url)
                uri.authority?.let {
                    when (it) {
                        "close" -> {
                            dismiss()
                            return true
                        }

                        "announce_req" -> {
                            // The report request is a GET whose result is ignored. While the
                            // dialog is not showing, the URL is queued instead, and an empty URL
                            // is dropped.
                            val reqUrl = uri.getQueryParameter("url")
                            if (isShowing) {
                                val callback = object : SimpleCallback<Any>() {
                                    override fun onUiSuccess(data: Any?) {

                                    }

                                    override fun onUiFailure(code: Int, message: String?) {

                                    }
                                }
                                OkhttpHelper.get(reqUrl, null, callback)
                            }else {
                                if (!TextUtils.isEmpty(reqUrl)) {
                                    cacheReportUrlFromH5.add(reqUrl!!)
                                }
                            }
                            return true
                        }

                        "announcement_red_point" -> {
                            // Unlike close and announce_req, this branch does not return true, so
                            // the URL still reaches the superclass handler.
                            redPointChange(
                                uri.getQueryParameter("state")
                            )
                        }

                        "remove_close" -> {}
                        "load_url" -> {}
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

    }

    /**
     * When false, startAni reveals nothing and a timeout dismisses the dialog without a toast,
     * until reshow sets this to true.
     */
    private var isShow: Boolean = true

    /**
     * Set when the page clears a red point while the dialog is not showing; reshow sends the
     * matching notice later.
     */
    var isDisMissRedPoint = false
    var isImportantRedPointDismissed = false

    /**
     * Keeps the reveal animation from starting a second time.
     */
    var isAniShow = false
    /**
     * Current stage of the loading timeline, read by the runnable and by the page and progress
     * callbacks.
     */
    @Volatile
    var step = 1
    @Volatile
    var isProgressFinish = false
    @Volatile
    var isPageFinsh = false
    /**
     * Set by a fatal load error and cleared when a new page starts; it blocks both the reveal in
     * onPageFinished and reshow.
     */
    private var isError = false

    /**
     * Each run advances step and reposts itself, except in STEP_THREE. STEP_ONE shows the spinner
     * and waits WAIT_TIME. STEP_TWO reveals the page if both flags are set, otherwise it waits
     * LONGEST_TIME. STEP_THREE hides the spinner and dismisses the dialog.
     */
    val callback = object : Runnable {
        override fun run() {
            if (step == STEP_ONE) {
                ProgressViewUtils.show(window)
                step = STEP_TWO
                setCallback(WAIT_TIME)
            }else if (step == STEP_TWO) {
                if (isPageFinsh && isProgressFinish) {
                    startAni()
                }else {
                    step = STEP_THREE
                    setCallback(LONGEST_TIME)
                }
            }else if (step == STEP_THREE) {
                if (isShow) {
                    NoticeUtils.showToast("combo_notice_auth_key_failed")
                }
                ProgressViewUtils.hide(window)
                dismiss()
            }
        }
    }

    constructor(
        activity: Activity,
        url: String?,
        isShow: Boolean = true
    ) : super(activity) {
        this.url = url
        this.isShow = isShow
        prepareWindow()
        // Login fields fall back to empty strings when there is no account module or no login
        // data, so the JSON always carries all four keys.
        val jsonObject = JSONObject()
        jsonObject.put(
            "app_id",
            ConfigCenter.currentConfig().appId
        )
        jsonObject.put(
            "channel_id",
            ConfigCenter.currentConfig().channelId
        )
        val accountModule = MHYCombo.accountModule()
        val loginData = accountModule?.getLoginData()
        val openId = loginData?.openId ?: ""
        jsonObject.put("open_id", openId)
        val token = loginData?.token ?: ""
        jsonObject.put("combo_token", token)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // The WebView stays GONE until startAni's animation starts, so a partly loaded page is
        // never seen.
        webView = ExWebView(activity.applicationContext, 2, "", webClient)
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.visibility = View.GONE
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.layoutParams = params
        ComboLog.d("load url $url")
        setContentView(webView)
        val key = RSAUtils.encryptByPublicKey(jsonObject.toString(), PUBLIC_KEY)
        // Remote debugging of web contents is turned on only for debuggable builds.
        if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // The cookie domain depends on whether the configured area is "os". The cookie is set
        // before loadUrl so that the first request carries it.
        if (ConfigCenter.currentConfig().area == "os") {
            syncCookie(".global-portal.example", arrayOf("announcement_combo_info=$key"))
        }else {
            syncCookie(".cn-portal.example", arrayOf("announcement_combo_info=$key"))
        }
        // Throws if url is null.
        webView.webView.loadUrl(url!!)
        var chromeClient = WebViewChromeClient(SDKConfig.getInstance().activity, webView.webView)
        chromeClient.setProgressCallback(object : ProgressCallback {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                ComboLog.d("onProgressChanged:$progress")
                // Progress of 70 or more counts as finished only once the page has finished;
                // otherwise it counts only at 100, and only once. For example, progress of 80
                // after onPageFinished finishes loading, while 80 before it does not.
                if (progress >= 70 && isPageFinsh) {
                    progressFinish()
                    return
                }
                if (progress >= 100 && !isProgressFinish) {
                    progressFinish()
                    return
                }
            }

        })
        // The dialog's decor view is used as the parent for full-screen video.
        chromeClient.setVideoShowParentView(window?.decorView as ViewGroup)
        webView.webView.webChromeClient = chromeClient
        webView.action = object : ExWebView.Action {
            override fun onBack() {
                this@NoticeDialog.onBackPressed()
            }

            override fun onClose() {
                dismiss()
            }
        }
        // Each bridge holds this dialog so that page calls can reach redPointChange,
        // importantRedPointStateChange or dismiss; the JsBridge added below exposes them to the
        // page under its interface name.
        JsFactory.register(
            "announceRequest",
            AnnounceReqBridge(this)
        )
        JsFactory.register(
            "announceRedPoint",
            AnnounceRedPointBridge(this)
        )
        JsFactory.register(
            "announceImportantRedPoint",
            AnnounceImportantRedPointBridge(this)
        )
        JsFactory.register(
            "close",
            CloseBridge(this)
        )
        webView.webView.addJavascriptInterface(
            JsBridge(webView.webView),
            "MiHoYoSDKInvoke"
        )

        setCanceledOnTouchOutside(false)
        hideSystemUI()
        // Starts the timeline at STEP_ONE; onPageStarted sets it again when loading begins.
        step = 1
    }

    /**
     * Mirrors onPageFinished: whichever of the two signals arrives second triggers the reveal,
     * except during STEP_TWO, when the runnable decides.
     */
    private fun progressFinish() {
        isProgressFinish = true
        if (step != STEP_TWO && isPageFinsh) {
            mMainHandler.removeCallbacks(callback)
            startAni()
        }
    }

    /**
     * Only posts the runnable; callers remove earlier posts themselves where only one must stay
     * pending.
     */
    private fun setCallback(time: Long) {
        mMainHandler.postDelayed(callback, time)
    }

    /**
     * Sets each cookie for the domain, then flushes so the cookies are stored before the page
     * loads.
     */
    private fun syncCookie(url: String, cookieList: Array<String>?) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (cookieList != null && cookieList.isNotEmpty()) {
            for (cookie in cookieList) {
                cookieManager.setCookie(url, cookie)
            }
        }
        cookieManager.flush()
    }

    /**
     * Back first steps through the WebView's history and closes the dialog only when there is no
     * page to go back to.
     */
    override fun onBackPressed() {
        if (webView.webView.canGoBack()) {
            webView.hideCover()
            webView.webView.goBack()
        }else {
            super.onBackPressed()
        }
    }

    override fun show() {
        // The window is not focusable while it is shown and the system UI is hidden, so gaining
        // focus does not bring the system bars back. It becomes focusable again afterwards.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        super.show()
        hideSystemUI()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * Stops the timer, removes this dialog from the handler's cache and stops the server when the
     * cache becomes empty, removes the bridges, notifies the close, and destroys the WebView.
     */
    override fun onDetachedFromWindow() {
        ProgressViewUtils.hide(window)
        super.onDetachedFromWindow()
        mMainHandler.removeCallbacks(callback)
        if (NoticeHandler.getInstance().dialogCache.keys.contains(this)) {
            NoticeHandler.getInstance().dialogCache.remove(this)
            if (NoticeHandler.getInstance().dialogCache.isEmpty()) {
                NoticeHandler.getInstance().stopServer()
            }
        }
        JsFactory.remove(ANNOUNCE_REQUEST)
        JsFactory.remove(ANNOUNCE_RED_POINT)
        JsFactory.remove(CLOSE)
        NoticeHandler.getInstance().callNotify("notice_notify_uniwebview",
            "uniwebview://close")
        WebViewManager.getInstance().onDestroy(webView.webView)
    }

    fun reshow() {
        // A dialog whose load failed is never shown.
        if (isError) {
            ComboLog.d("load cache login url failed")
            return
        }
        isShow = true
        if (isDisMissRedPoint) {
            NoticeHandler.getInstance().callNotify("notice_notify_notice_red_point", "false")
        }
        if (isImportantRedPointDismissed) {
            NoticeHandler.getInstance().callNotify("notice_notify_notice_important_red_point", "false")
        }
        // Sends the report requests that were queued while the dialog was not showing, then clears
        // the queue so they are not sent twice.
        if (cacheReportUrlFromH5.isNotEmpty()) {
            for (url in cacheReportUrlFromH5) {
                val callback = object : SimpleCallback<Any>() {
                    override fun onUiSuccess(data: Any?) {

                    }

                    override fun onUiFailure(code: Int, message: String?) {

                    }
                }
                OkhttpHelper.get(url, null, callback)
            }
            cacheReportUrlFromH5.clear()
        }
        show()
        // A page that loaded while hidden is revealed straight away.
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

    /**
     * A "false" state that arrives while the dialog is not showing is deferred to reshow. Any
     * other state, including null, is reported as "true" at once.
     */
    fun redPointChange(state: String?) {
        if ("false" == state) {
            if (isShowing) {
                NoticeHandler.getInstance().callNotify("notice_notify_notice_red_point", "false")
            }else {
                isDisMissRedPoint = true
            }
        }else {
            NoticeHandler.getInstance().callNotify("notice_notify_notice_red_point", "true")
        }
    }

    /**
     * Same rules as redPointChange, applied to the important red point and its own deferred flag.
     */
    fun importantRedPointStateChange(state: String?) {
        if ("false" == state) {
            if (isShowing) {
                NoticeHandler.getInstance().callNotify("notice_notify_notice_important_red_point", "false")
            }else {
                isImportantRedPointDismissed = true
            }
        }else {
            NoticeHandler.getInstance().callNotify("notice_notify_notice_important_red_point", "true")
        }
    }

    /**
     * Reveals the page once. The method reveals nothing while the dialog is hidden, after the
     * WebView is already visible, or after the animation has started. It always hides the spinner
     * unless hidden, since a later page brings it back, and stops the timer unless the WebView is
     * already visible.
     */
    fun startAni() {
        ComboLog.d("startAni")
        if (!isShow) {
            return
        }
        ProgressViewUtils.hide(window)
        if (webView.visibility == View.VISIBLE) {
            return
        }
        mMainHandler.removeCallbacks(callback)
        if (isAniShow) {
            return
        }
        val alpha = ObjectAnimator.ofFloat(webView, "alpha", 0F, 1F)
        val scaleX = ObjectAnimator.ofFloat(webView, "scaleX", 0.9F, 1F)
        val scaleY = ObjectAnimator.ofFloat(webView, "scaleY", 0.9F, 1F)
        val animatorSet = AnimatorSet()
        animatorSet.duration = ANI_TIME
        animatorSet.playTogether(alpha, scaleX, scaleY)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                webView.visibility = View.VISIBLE
            }
        })
        animatorSet.start()
        isAniShow = true
    }
}
