/*
 * A fullscreen dialog base for web content, tied to an Activity, that keeps the system bars hidden
 * and shows a watermark while it is on screen. show hides the system UI and, when the watermark
 * module is present, covers the window with a watermark, which onStop removes again. onStart
 * applies the combo font to the whole decor view tree. prepareWindow sets up the window's
 * background, touch and input behavior and its cutout handling, but nothing in this class calls
 * it, so subclasses invoke it themselves.
 */
package com.torvinor.support.basewebview.common.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal

abstract class BaseWebDialog(
    val activity: Activity
) : com.torvinor.support.base.BaseLifeCyleDialog(
    activity, android.R.style.Theme_NoTitleBar_Fullscreen
) {

    override fun show() {
        super.show()
        // Runs after super.show so the dialog window has a decor view, since hideSystemUI does
        // nothing without one.
        hideSystemUI()
        window?.let {
            ComboInternal.waterMarkModuleInternal()?.coverWaterMark(it)
        }
    }

    override fun onStop() {
        super.onStop()
        window?.let {
            ComboInternal.waterMarkModuleInternal()?.removeWaterMark(it)
        }
    }

    fun hideSystemUI() {
        val decorView = window?.decorView ?: return
        val decorViewOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = decorViewOptions
        // Whenever the system shows the bars again, for example after a swipe, the listener puts
        // back the same immersive flags so the bars hide once more.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            decorView.systemUiVisibility = decorViewOptions
        }
    }

    /**
     * Sets up the dialog window's background, flags and display cutout mode.
     */
    fun prepareWindow() {
        ComboLog.d("Preparing window layout for web view dialog.")
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the dialog's bounds go to the windows behind it instead of being taken
        // by the dialog.
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // layoutInDisplayCutoutMode exists only from API 28 (P), and copying it from the host
        // activity makes the dialog treat the notch area the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutInDisplayCutoutMode = activity.window?.attributes?.layoutInDisplayCutoutMode
            val attributes = window?.attributes
            attributes?.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode!!
            window?.attributes = attributes
        }

        // Touches outside do not close the dialog, so it can only be closed from code.
        setCanceledOnTouchOutside(false)
    }

    override fun onStart() {
        super.onStart()
        val decorView = window?.decorView
        if (decorView != null) {
            Tools.applyFont(
                decorView,
                ComboFontManager.getFontEntirePath(decorView.context),
                ComboFontManager.createTypeface(decorView.context)
            )
        }
    }
}
