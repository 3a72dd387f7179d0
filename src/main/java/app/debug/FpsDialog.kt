/*
 * Shows an input dialog over the top activity with one frame-rate field hinting 30 or 60 and hands
 * the entered values to FpsInputListener.
 */
package app.debug

import android.os.Build
import android.view.WindowManager

import app.common.util.CommonUtils
import wolf.service.activity.TopActivityHolder

/**
 * FPS（帧率）输入对话框
 * 用于输入帧率参数
 */
object FpsDialog : Function0<Unit> {
    override fun invoke() {
        // The !! throws a NullPointerException when no top activity is held.
        val activity = TopActivityHolder.getTopActivity()!!
        
        CommonUtils.createInputDialog(
            activity,
            arrayOf("帧率（数字）30/60 fps"),
            FpsInputListener(activity)
        )?.create()?.apply {
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows, so
            // older versions get TYPE_SYSTEM_ALERT.
            window?.setType(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                } else {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                }
            )
        }?.show()
    }
}
