/*
 * Shows a preloading dialog whose content is an AutoLoginNoticeNewLayout, styled with
 * R.style.LoadingDialog. In onCreate and onShow, if runtimeDirector is set and isRedirect(0)
 * returns true, the call goes to invocationDispatch and the normal body is skipped. Otherwise
 * onCreate builds a full-screen, non-cancelable window that starts non-focusable. The show
 * listener then applies the immersive system UI flags and only afterwards makes the window
 * focusable.
 */
package com.landaRen.sdk.platform.common.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.landaRen.sdk.platform.R
import com.landaRen.sdk.platform.module.login.view.AutoLoginNoticeNewLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 *
 * 游戏预加载 Dialog
 *
 */
class PreLoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialog) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        var runtimeDirector = PreLoadingDialog.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(AutoLoginNoticeNewLayout(context))
        // Keep the window non-focusable until onShow has set the system UI flags. The listener
        // below clears this flag, so that order must be kept.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Edits the window's layout params so content can extend into the display cutout area
            // on API 28+. The object is assigned back to window.attributes so the window applies
            // the change.
            window?.attributes?.also {
                it.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window?.attributes = it
            }
        }
        setCanceledOnTouchOutside(false)
        setOnShowListener(object : DialogInterface.OnShowListener {
            var runtimeDirector: RuntimeDirector? = null

            override fun onShow(di: DialogInterface?) {
                var runtimeDirector = this.runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf(di))
                    return
                }
                // Hides the navigation and status bars. SYSTEM_UI_FLAG_IMMERSIVE keeps them hidden
                // until the user swipes from the edge.
                window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
                window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        })
    }
}
