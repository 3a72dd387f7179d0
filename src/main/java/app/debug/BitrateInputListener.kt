package app.debug

import android.app.Activity

import app.ui.toast.ToastHelper
import com.sytarix.gamesdk.WLCGGameService
import com.landaren.gamecloud.playcenter.main.MainActivity

/**
 * 码率输入监听器
 */
class BitrateInputListener(private val activity: Activity) : Function1<List<String>, Unit> {
    
    override fun invoke(inputs: List<String>) {
        // Non-MainActivity hosts silently drop the input.
        if (activity is MainActivity) {
            try {
                // The engine takes the bitrate at once, as the fps and auto-bitrate inputs do.
                val bitrate = inputs[0].toInt()
                WLCGGameService.getInstance().setBitrate(bitrate)
            } catch (e: Exception) {
                ToastHelper.showToast(activity, "请检查输入的是否为数字")
            }
        }
    }
}
