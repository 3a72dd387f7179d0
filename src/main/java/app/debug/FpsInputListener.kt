/*
 * Parses the first dialog input as a frame rate and passes it to WLCGGameService, but only when
 * the activity is a MainActivity.
 */
package app.debug

import android.app.Activity

import app.ui.toast.ToastHelper
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.sytarix.gamesdk.WLCGGameService

/**
 * 帧率输入监听器
 */
class FpsInputListener(private val activity: Activity) : Function1<List<String>, Unit> {
    
    override fun invoke(inputs: List<String>) {
        if (activity is MainActivity) {
            try {
                // "60" gives 60; "60fps" or an empty input list throws and shows the toast
                // instead.
                val fps = inputs[0].toInt()
                WLCGGameService.getInstance().setFps(fps)
            } catch (e: Exception) {
                ToastHelper.showToast(activity, "请检查输入的是否为数字")
            }
        }
    }
}
