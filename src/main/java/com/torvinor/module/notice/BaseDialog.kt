/*
 * Full-screen Dialog base whose subclasses prepare their window through prepareWindow and
 * hideSystemUI. prepareWindow makes the window transparent, full-screen and non-modal to touches,
 * and copies the host activity's display cutout mode. On portrait screens in short-edges mode it
 * reports the top safe inset through showSafeInsetHeight once the decor view is attached. onStart
 * applies Tools.applyFont to the decor view each time the dialog starts.
 */
package com.torvinor.module.notice

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.WindowManager
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.Tools

/**
 * BaseDialog
 * 包含了 hideUI 和 准备dialog的方法
 * 需要继承在对应的dialog中
 *
 */
open class BaseDialog(val activity:Activity): Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen) {

    /**
     * Hides the status and navigation bars in sticky immersive mode, so an edge swipe shows them
     * only for a short time.
     */
    internal open fun hideSystemUI() {
        window?.decorView?.systemUiVisibility =
            (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 保持整个View稳定
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 导航栏隐藏
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 全屏，状态栏覆盖在View上
                            or View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏显示
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 粘性沉浸效果
                    )
    }

    override fun onStart() {
        super.onStart()
        if(window?.decorView!=null){
            Tools.applyFont(window!!.decorView)
        }
    }

    internal open fun prepareWindow() {
        ComboLog.d("Preparing window layout for web view dialog.")

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // FLAG_NOT_TOUCH_MODAL sends touches outside the dialog's window to the windows behind it.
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

        //对于安卓P的支持
        if(Build.VERSION.SDK_INT >= 28) {
            //获取当前的Activity如果和屏幕显示效果一致
            val cutoutMode: Int? =
                activity.window?.attributes?.layoutInDisplayCutoutMode
            // Copying the activity's cutout mode lays the dialog's content out around the notch
            // the same way as the activity's.
            window?.setAttributes(window?.attributes?.apply {
                layoutInDisplayCutoutMode = cutoutMode!!
            })
            //刘海模式的屏幕才需要进行判断
            if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                //没有回调在DecorView创建完成后进行判断
                if(activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
                    // Posted because rootWindowInsets is only available after the decor view is
                    // attached; on a screen without a cutout displayCutout is null, and only an
                    // error is logged.
                    window?.decorView?.post{
                        val displayCutout: DisplayCutout? =
                            window?.decorView?.rootWindowInsets?.displayCutout
                        if (displayCutout == null) {
                            ComboLog.e("cutout==null, is not notch screen")
                        } else {
                            showSafeInsetHeight(displayCutout.safeInsetTop)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses; the base version only logs the height, which is the pixel value from
     * DisplayCutout.safeInsetTop.
     */
    open fun showSafeInsetHeight(height:Int){
        ComboLog.d("show safe inset height :$height")
    }
}
