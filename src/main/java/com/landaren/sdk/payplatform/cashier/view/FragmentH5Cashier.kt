/*
 * Shows an H5 cashier page in a WebView inside the fragment's root layout and passes page events
 * to the activity-scoped container view model. onViewCreated sets up the observers first. It then
 * gets a WebView, either the preloaded one from PreloadConfig or a newly built one, attaches the
 * JS bridge, loads CashierConfig.currentH5CashierURL and starts the view model's timer. The
 * fragment-scoped VMH5Cashier reports load success, load failure, close requests, scripts to run
 * and pay results. Each of these is forwarded to VMContainer or run in the WebView, and the
 * WebView is released in onDetach.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.preload.PreloadConfig
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.cashier.viewmodel.VMH5Cashier
import com.landaren.sdk.payplatform.cashier.webview.CashierJsBridge
import com.landaren.sdk.payplatform.cashier.webview.DefaultWebView
import com.landaren.sdk.payplatform.kibana.KibanaTrack
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLasionPayH5CashierBinding
import com.landaren.sdk.payplatform.utils.LasionLog

class FragmentH5Cashier : Fragment() {

    /**
     * This view model belongs to this fragment only, while containerVM is shared with the hosting
     * activity and its other fragments; FragmentPaySuccess posts closeActivity to the same
     * instance.
     */
    private val h5CashierVM: VMH5Cashier by viewModels()
    private val containerVM: VMContainer by activityViewModels()

    /**
     * Assigned in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var h5CashierLayout: FragmentLasionPayH5CashierBinding

    /**
     * Nullable so onDetach can release it; every use goes through ?. so calls made after release
     * do nothing.
     */
    private var h5CashierWebView: DefaultWebView? = null

    /**
     * Observers are bound to viewLifecycleOwner, so delivery stops when the view is destroyed and
     * the observers are registered again if the view is recreated.
     */
    private fun initViewModel() {
        LasionLog.v("initViewModel")

        h5CashierVM.loadSuccess.observe(viewLifecycleOwner) {
            LasionLog.i("loadSuccess")
            // postValue hands these values to the main thread, so the container's observers see
            // them after this callback returns.
            CashierConfig.setFinalNativeCashier(false)
            containerVM.showLoading.postValue(false)
            containerVM.userH5Cashier.postValue(true)

            KibanaTrack.kibanaRecord(
                mutableMapOf<String, Any>(
                    "pay_platform_stage" to "show_h5_cashier_success"
                )
            )
        }

        h5CashierVM.loadError.observe(viewLifecycleOwner) {
            LasionLog.w("loadError")
            // On failure only the H5-in-use flag is posted as false; showLoading is not changed on
            // this path.
            containerVM.userH5Cashier.postValue(false)

            KibanaTrack.kibanaRecord(
                mutableMapOf<String, Any>(
                    "pay_platform_stage" to "show_h5_cashier_failed"
                )
            )
        }

        h5CashierVM.cashierClose.observe(viewLifecycleOwner) {
            LasionLog.i("cashierClose")
            containerVM.closeActivity.postValue(true)
        }

        h5CashierVM.loadJsFunction.observe(viewLifecycleOwner) {
            LasionLog.d("loadJsFunction $it")
            // Runs the emitted script in the page; the null callback discards its return value,
            // and nothing runs once the WebView has been released.
            h5CashierWebView?.evaluateJavascript(it, null)
        }

        h5CashierVM.payResultFunc.observe(viewLifecycleOwner) {
            LasionLog.d("payResultFunc")

            // The pay result is forwarded unchanged to the container view model.
            containerVM.payResultFunc.postValue(it)
        }
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        LasionLog.v("initWebView")
        // A preloaded WebView is taken as is, so none of the styling or client setup in the else
        // branch is applied to it here.
        if (PreloadConfig.webviewEnable()) {
            LasionLog.v("initWebView use preload webview")
            h5CashierWebView = PreloadConfig.getH5CashierWebView()
        } else {
            LasionLog.v("initWebView use new create webview")
            // Built on the application context, so the WebView holds no reference to the activity.
            h5CashierWebView = DefaultWebView(
                h5CashierLayout.root.context.applicationContext
            ).apply {
                // Background colour, drawable and alpha are all set transparent, so the layout
                // beneath shows through until the page paints.
                setBackgroundColor(Color.TRANSPARENT)
                background = ColorDrawable(Color.TRANSPARENT)
                background?.alpha = 0
                layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                // Every override only logs and then defers to the default WebViewClient behaviour,
                // so navigation and error handling stay the platform defaults.
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        LasionLog.v("onPageStarted |$url")
                        super.onPageStarted(view, url, favicon)
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        LasionLog.v("onPageFinished $url")
                        super.onPageFinished(view, url)
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        LasionLog.v("shouldOverrideUrlLoading url |$url")
                        return super.shouldOverrideUrlLoading(view, url)
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        LasionLog.v("shouldOverrideUrlLoading request |$request")
                        return super.shouldOverrideUrlLoading(view, request)
                    }

                    override fun onReceivedError(
                        view: WebView?,
                        errorCode: Int,
                        description: String?,
                        failingUrl: String?
                    ) {
                        LasionLog.w("onReceivedError $errorCode | $description | $failingUrl")
                        super.onReceivedError(view, errorCode, description, failingUrl)
                    }

                    // The request-based overload exists only from API 23, hence the annotation;
                    // the errorCode overload above covers older devices.
                    @RequiresApi(Build.VERSION_CODES.M)
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        LasionLog.w("onReceivedError ${request?.url} | ${request?.requestHeaders} | ${request?.method} | ${request?.isForMainFrame} | ${error?.errorCode} | ${error?.description}")
                        super.onReceivedError(view, request, error)
                    }
                }
            }
        }
        // Registered after both branches, so preloaded and new WebViews alike expose the bridge;
        // the bridge wraps h5CashierVM, so calls from page script reach this fragment's view model
        // under the given global name.
        h5CashierWebView?.addJavascriptInterface(CashierJsBridge(h5CashierVM), "MiHoYoSDKInvoke")
        // If the WebView already has a parent, addView throws IllegalStateException.
        h5CashierLayout.root.addView(h5CashierWebView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LasionLog.v("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LasionLog.v("onCreateView")
        // Inflated without a parent, so the returned root is attached by the fragment manager.
        h5CashierLayout = FragmentLasionPayH5CashierBinding.inflate(inflater)
        return h5CashierLayout.root
    }

    /**
     * The WebView cannot be used after destroy, so stopLoading and removeAllViews come first and
     * the field is nulled last, which turns later ?. calls into no-ops.
     */
    override fun onDetach() {
        super.onDetach()
        LasionLog.d("onDetach")
        h5CashierWebView?.stopLoading()
        h5CashierWebView?.removeAllViews()
        h5CashierWebView?.destroy()
        h5CashierWebView = null

        PreloadConfig.clearPreloadWeb()
    }

    override fun onResume() {
        super.onResume()
        LasionLog.d("onResume")
        // Called on every resume, including the first one that follows onViewCreated.
        h5CashierVM.fragmentOnResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LasionLog.i("onViewCreated")
        // The order matters: observers exist before the page can fire view model events, and
        // initWebView must run before loadUrl, because the field is null until then and the ?.
        // call would skip the load.
        initViewModel()
        initWebView()
        LasionLog.i("onViewCreated load ${CashierConfig.currentH5CashierURL}")
        h5CashierWebView?.loadUrl(CashierConfig.currentH5CashierURL)
        // The view model's timer starts only after the load has been requested.
        h5CashierVM.startTimer()

        KibanaTrack.kibanaRecord(
            mutableMapOf<String, Any>(
                "pay_platform_stage" to "show_h5_cashier"
            )
        )
    }
}
