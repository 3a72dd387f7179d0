/*
 * Opens a personal info web page in a dialog on the current activity, and broadcasts a close
 * notice when that page goes away. PersonalInfoWebDialog calls onClose from onDetachedFromWindow,
 * which sends UNI_WEBVIEW_CLOSE on the UNI_WEBVIEW channel. The runtime director can take over
 * open at index 0 and onClose at index 1.
 */
package com.torvinor.module.platform.module.user

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.framework.InvokeNotify
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object PersonalInfoViewUtils {
    private var runtimeDirector: RuntimeDirector? = null

    const val UNI_WEBVIEW = "uniwebview"
    const val UNI_WEBVIEW_CLOSE = UNI_WEBVIEW + "://close"

    fun open(url: String) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0,
                    this,
                    arrayOf(
                        url
                    )
                )
                return
            }
        }

        val activity = ComboApplication.getCurrentActivity()

        PersonalInfoWebDialog(activity, url).show()
    }

    fun onClose() {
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
        InvokeNotify.notify(
            UNI_WEBVIEW,
            PersonalInfoViewUtils.UNI_WEBVIEW_CLOSE
        )
    }
}
