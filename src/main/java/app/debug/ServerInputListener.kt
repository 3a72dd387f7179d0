/*
 * Handles a two-field debug input: on MainActivity it reports a start-game error from the integer
 * first field and the text second field; elsewhere it sets DispatchLaunchTask.nodeIndex from the
 * first field.
 */
package app.debug

import com.landaren.gamecloud.playcenter.main.MainActivity

import app.cloud.queue.DispatchLaunchTask
import app.ui.toast.ToastHelper
import wolf.service.activity.TopActivityHolder

/**
 * 服务器/节点输入监听器
 * 处理服务器切换和节点索引设置
 */
object ServerInputListener : Function1<List<String>, Unit> {
    override fun invoke(inputs: List<String>) {
        try {
            if (TopActivityHolder.getTopActivity() is MainActivity) {
                (TopActivityHolder.getTopActivity() as MainActivity).reportStartGameError(
                    inputs[0].toInt(),
                    inputs[1]
                )
            } else {
                DispatchLaunchTask.nodeIndex = inputs[0].toInt()
            }
        } catch (e: Exception) {
            // A non-numeric first field or too few fields ends here.
            ToastHelper.showToast(TopActivityHolder.getTopActivity(), "请检查输入是否合法")
        }
    }
}
