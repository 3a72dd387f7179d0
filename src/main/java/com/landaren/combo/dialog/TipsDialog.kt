/*
 * Shows a TipsLayout as a borderless, top-centred dialog over the given activity. onCreate sets
 * the content, places the window just below the status bar in portrait or near the top edge in
 * landscape, then sets window flags and cancel rules. The redirect check on m__m runs first and
 * skips all of this when it dispatches index 0.
 */
package com.landaren.combo.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StatusBarUtils
import com.landaren.combo.views.TipsLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class TipsDialog(
    activity: Activity,
    tips: String
) : AlertDialog(activity) {

    @JvmField
    val mActivity: Activity = activity

    @JvmField
    val mLayout: TipsLayout

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * The layout is built once at construction, so the tips text stays fixed for the dialog's
     * lifetime.
     */
    init {
        mLayout = TipsLayout(activity, tips)
    }


    override fun onCreate(bundle: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(bundle))
            return
        }
        super.onCreate(bundle)
        this.setContentView(mLayout)
        if (window != null) {
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        if (window != null) {
            val attr = window!!.attributes
            if (attr != null) {
                attr.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
        }
        // The current configuration decides, so a portrait screen without an explicit portrait
        // request also takes the portrait branch.
        if (mActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            var statusBarHeight: Int = ScreenUtils.getStatusBarHeight(mActivity)
            if (window != null) {
                val attr = window!!.attributes
                if (attr != null) {
                    // In portrait the window sits directly under the status bar; if the reported
                    // height is zero or negative, 16 design pixels are used instead.
                    attr.y = if (statusBarHeight <= 0) ScreenUtils.getDesignPx(context, 16f) else statusBarHeight
                }
            }
        } else {
            if (window != null) {
                val attr = window!!.attributes
                if (attr != null) {
                    attr.y = ScreenUtils.getDesignPx(context, 8f)
                }
            }
            if (window != null) {
                val attr = window!!.attributes
                if (attr != null) {
                    // With a navigation bar the horizontal offset is the status bar height minus
                    // the navigation bar height, so 60 and 120 give -60; without one it is the
                    // status bar height alone.
                    attr.x = if (ScreenUtils.checkDeviceHasNavigationBar(mActivity)) {
                        ScreenUtils.getStatusBarHeight(mActivity) - ScreenUtils.getNavigationBarHeight(mActivity)
                    } else {
                        ScreenUtils.getStatusBarHeight(mActivity)
                    }
                }
            }
        }

        if (window != null) {
            // A dim amount of 0 means the FLAG_DIM_BEHIND added below produces no visible
            // darkening of the activity behind.
            window!!.setDimAmount(0.0.toFloat())
        }
        if (window != null) {
            window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (window != null) {
            window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        if (window != null) {
            window!!.setWindowAnimations(-1)
        }
        if (window != null) {
            window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
        StatusBarUtils.setTransparent(window)
        // Touches outside the dialog do not close it, while the back key still cancels it.
        setCanceledOnTouchOutside(false)
        setCancelable(true)

    }
}
