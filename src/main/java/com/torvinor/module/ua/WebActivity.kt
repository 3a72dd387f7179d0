/*
 * Shows one agreement page in ExWebView inside a transparent, dialog-animated full-screen window.
 * The agreement_type extra picks the source: type 3 loads the URL passed by the caller, and every
 * other type builds the URL from UADomain and UAContext, just as UAModule does.
 */
package com.torvinor.module.ua

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.torvinor.module.ua.constants.UADomain
import com.torvinor.module.ua.view.ExWebView
import com.landaRen.support.utils.LiuHaiScreenUtils
import com.landaRen.support.utils.StatusBarUtils
import com.landaRen.support.utils.Tools

class WebActivity : Activity() {
    private fun loadTheme() {
        // The fallback theme applies only when no intent is present. The theme must be set before
        // super.onCreate for it to take effect.
        if (intent != null) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen)
        } else {
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        loadTheme()
        super.onCreate(savedInstanceState)

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(android.R.style.Animation_Dialog)
            // The keyboard starts hidden, and the layout resizes when the keyboard opens.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // Tapping the background hides the keyboard and consumes the touch.
            decorView.setOnTouchListener { _, _ ->
                Tools.hideKeyboard(this@WebActivity); true
            }
        }
        StatusBarUtils.setTransparent(this)
        // A missing extra defaults to 1, the type UAModule uses for the user agreement URL.
        val type = intent.getIntExtra("agreement_type", 1)
        val exWebView: ExWebView = ExWebView(this, "")
        setContentView(exWebView)

        if (type == 3) {
            val url = intent.getStringExtra("marketing_agreement_url")
            // If the caller sent no URL, nothing is loaded and the web view stays blank.
            if (url != null) {
                exWebView.getWebView().loadUrl(url)
            }
        } else {
            // The URL inputs match UAModule's getters, so a given type opens the same page from
            // either path.
            val channelId: String = UAContext.getChannelId().toString().ifEmpty { "0.0.0" }
            val webView = exWebView.getWebView()
            webView.loadUrl(
                UADomain.getAgreementUrl(
                    type,
                    UAContext.appId,
                    UAContext.language,
                    channelId,
                    UAContext.getGameBiz()
                )
            )
        }
        LiuHaiScreenUtils.deal(this, true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Unlike UserAgreementActivity, the flags are reapplied on every focus change, including
        // when focus is lost.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
