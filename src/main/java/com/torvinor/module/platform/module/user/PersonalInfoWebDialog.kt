/*
 * Dialog that hosts a web view for one URL, uses PersonalInfoWebClient, and has a close button.
 * The init block runs in a fixed order: prepare the window, build the web view, set it as content,
 * load the URL, attach the close listener, then hide the system UI. Both back paths step back
 * through the page history first and close the dialog only when there is no history left. However
 * the dialog goes away, onDetachedFromWindow calls PersonalInfoViewUtils.onClose so uniwebview
 * listeners learn that the page closed. The methods can be redirected by index, and the close
 * listener has its own director.
 */
package com.torvinor.module.platform.module.user

import android.app.Activity
import android.view.View
import com.torvinor.support.basewebview.common.view.BaseWebDialog
import com.torvinor.support.basewebview.common.view.CommonDialogWebView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class PersonalInfoWebDialog(activity: Activity, url: String) : BaseWebDialog(activity) {
    companion object {
        private var runtimeDirector: RuntimeDirector? = null
        private var closeListenerRuntimeDirector: RuntimeDirector? = null
    }

    /**
     * Declared above the init block, so it is already initialized when the init block passes it
     * into CommonDialogWebView.
     */
    private val webClient: PersonalInfoWebClient = PersonalInfoWebClient()

    private var contentWebView: CommonDialogWebView? = null

    init {
        prepareWindow()
        contentWebView = CommonDialogWebView(activity, webClient)
        // The non-null assertion holds because the value was assigned on the line above.
        setContentView(contentWebView!!)
        contentWebView?.webView?.loadUrl(url)
        contentWebView?.let {
            it.setCloseOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        closeListenerRuntimeDirector?.let { runtimeDirector ->
                            if (runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(
                                    0,
                                    this,
                                    arrayOf(
                                        view
                                    )
                                )
                                return
                            }
                        }
                        // Dismissing removes the window, which leads to onDetachedFromWindow and
                        // the close notice.
                        dismiss()
                    }
                }
            )
        }
        hideSystemUI()
    }

    /**
     * Redirect index 1, while onBackPressed uses index 0 and onDetachedFromWindow uses 2. When
     * there is no history, this path dismisses directly.
     */
    override fun onBackInvoked() {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(
                    1,
                    this,
                    EmptyArray.EMPTY
                )
                return
            }
        }
        if (contentWebView?.webView?.canGoBack() == true) {
            contentWebView?.webView?.goBack()
        } else {
            dismiss()
        }
    }

    override fun onBackPressed() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0,
                    this,
                    EmptyArray.EMPTY
                )

                return
            }
        }
        if (contentWebView?.webView?.canGoBack() == true) {
            contentWebView?.webView?.goBack()
        } else {
            // With no history, this path defers to the superclass rather than calling dismiss.
            super.onBackPressed()
        }
    }

    override fun onDetachedFromWindow() {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(
                    2,
                    this,
                    EmptyArray.EMPTY
                )

                return
            }
        }
        // The superclass runs first, and the close notification follows on every local detach.
        super.onDetachedFromWindow()
        PersonalInfoViewUtils.onClose()
    }
}
