/*
 * Base screen that hosts a web view container: it reads the URL from the launch intent, inflates
 * the subclass layout, then lets the subclass build views and load data. It also acts as the
 * bridge's page closer and message listener and as the web client listener. It keeps url in step
 * with allowed navigations and releases the web view whenever the activity finishes.
 */
package app.web.page

import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.util2.GameVersion
import app.common.util.StatusBarUtil
import app.log.Logger
import app.web.bridge.JsBridge
import f.n.h.e.a.bridge.WebBridge
import com.landaren.sora.web.core.WebViewContainer

/**
 * component基础的Web页Activity
 *
 */
abstract class BaseWebViewActivity : AppCompatActivity(), WebClientListener,
    JsBridge.MessageListener, JsBridge.PageCloser {

    var url = ""

    companion object {
        const val EXTRA_URL = "activity_web_view_url"
        const val EXTRA_ORIENTATION = "activity_web_view_orientation"
    }

   override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // On API 21 and 22 the override configuration is not applied at all.
        if (Build.VERSION.SDK_INT in (Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1)) {
            return
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun showTitle(title: String?) {
        var temp = title
        // Titles over 18 characters keep their first 18 plus an ellipsis, so a 20-character title
        // shows as 21 characters, and null shows as empty.
        if (temp != null && temp.length > 18) {
            temp = temp.substring(0, 18) + "..."
        }
        findViewById<TextView>(R.id.mComWebviewTvTitle).text = temp ?: ""
    }

    override fun finish() {
        findViewById<WebViewContainer>(R.id.mComWebview).apply {
            // Every finish path, including the blank-URL exit and a close from the page, releases
            // the container here.
            GameVersion.releaseWebView(this)
        }
        super.finish()
    }

    override fun onBackPressed() {
        Logger.debug("mComWebview.canGoBack() ->" + findViewById<WebViewContainer>(R.id.mComWebview).canGoBack())
        if (findViewById<WebViewContainer>(R.id.mComWebview).canGoBack()) {
            findViewById<WebViewContainer>(R.id.mComWebview).goBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       // 沉浸式状态栏
        if (GameVersion.isTransparentStatusBarSupported(windowManager)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
           StatusBarUtil.clearSemiTransparentStatusBar(window)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        url = intent?.getStringExtra(EXTRA_URL) ?: ""
        // The layout is set before the blank-URL check so that finish can find the container to
        // release.
        setContentView(getLayoutId())
        if (url.isBlank()) {
            finish()
            return
        }
        initViews()
        initData()
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    override fun onProgressChanged(progress: Int) {}

    override fun onUrlChanged(url: String?) {}

    override fun onPageStarted(url: String?) {}

    override fun onPageFinished(url: String?) { }

    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        // Non-HTTP URLs are intercepted, and allowed ones are stored in url before the view loads
        // them.
        if (!WebBridge.isHttpUrl(url = url)) {
            return true
        }
        this.url = url ?: ""
        return false
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean {
        return true
    }

    override fun close() {
        finish()
    }
}
