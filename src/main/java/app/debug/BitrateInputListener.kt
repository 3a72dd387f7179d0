package app.debug

import android.app.Activity

import app.ui.toast.ToastHelper
import com.landaren.gamecloud.playcenter.main.MainActivity

/**
 * 码率输入监听器
 */
class BitrateInputListener(private val activity: Activity) : Function1<List<String>, Unit> {
    
    override fun invoke(inputs: List<String>) {
        // Non-MainActivity hosts silently drop the input.
        if (activity is MainActivity) {
            try {
                // The value is posted to the settings view model rather than set directly, so it
                // may come from any thread.
                val bitrate = inputs[0].toInt()
                (activity as MainActivity).getViewModelOfSettings().getVideoBitrate().postValue(bitrate)
            } catch (e: Exception) {
                ToastHelper.showToast(activity, "请检查输入的是否为数字")
            }
        }
    }
}
