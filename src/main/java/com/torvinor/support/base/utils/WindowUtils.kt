/*
 * Styles a window as a full-screen overlay: it fills the screen over a transparent background,
 * dims what lies behind by half, hides the status bar, resizes for the soft keyboard while keeping
 * it hidden at first, and finally passes the window to StatusBarUtils.setTransparent.
 */
package com.torvinor.support.base.utils

import android.view.Window
import android.view.WindowManager
import com.landaRen.support.utils.StatusBarUtils

object WindowUtils {
    public fun onWindowCreate(window: Window) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setDimAmount(0.5f)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setWindowAnimations(-1)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        StatusBarUtils.setTransparent(window)
    }
}
