/*
 * Shows a non-cancelable confirm dialog that compares the measured network speed and latency in
 * DispatchNetworkInfo with its minimum and recommended values. Each measured number is colored red
 * when it misses the minimum. Cancel and retry run the caller's callback and then dismiss the
 * dialog, so the buttons are the only way out.
 */
package app.cloud.queue

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.common.util.AppUtil
import app.common.util.ScreenUtil
import app.common.util.getStringById
import app.dialog.ConfirmDialog2
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.bean.DispatchNetworkInfo
import kotlinx.android.synthetic.main.dialog_bad_network.*

class BadNetworkDialog(
    activity: AppCompatActivity,
    private val info: DispatchNetworkInfo,
    private val onCancel: () -> Unit,
    private val onRetry: () -> Unit,
) : ConfirmDialog2(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, and the ConfirmDialog2 setters run after it.
        setContentView(R.layout.dialog_bad_network)
        super.onCreate(savedInstanceState)
        context.apply {
            setContentWidth(AppUtil.dpToPx(300))
            setTitleText(getStringById(R.string.zennorio_title_bad_network))
            setCancelable(false)
            setCancelText(getStringById(R.string.cancel))
            // Each callback runs before dismiss, so the caller acts while the dialog is still
            // showing.
            setCancelAction {
                onCancel.invoke()
                dismiss()
            }
            setConfirmText(getStringById(R.string.zennorio_bad_network_retest))
            setConfirmAction {
                onRetry.invoke()
                dismiss()
            }
        }

        //自适应自己的网络信息
        if (info.node_info.bandwidth < info.min_requirement.bandwidth) {
            mTvTestNetworkSpeed.setTextColor(
                ScreenUtil.getColor(context, R.color.warn_red)
            )
        } else {
            mTvTestNetworkSpeed.setTextColor(
                ScreenUtil.getColor(context, R.color.brand_first)
            )
        }
        mTvTestNetworkSpeed.text = "${info.node_info.bandwidth}Mbps"
        // Latency fails when it is above the minimum's ping. For example, 80ms against 60ms turns
        // red, while 60 against 60 does not.
        if (info.node_info.ping_result > info.min_requirement.ping_result) {
            mTvTestLatency.setTextColor(ScreenUtil.getColor(context, R.color.warn_red))
        } else {
            mTvTestLatency.setTextColor(
                ScreenUtil.getColor(context, R.color.brand_first)
            )
        }
        mTvTestLatency.text = "${info.node_info.ping_result}ms"
        // 最低要求适配
        mTvMinRequireSpeed.text = ">${info.min_requirement.bandwidth}Mbps"
        mTvMinRequireLatency.text = "<${info.min_requirement.ping_result}ms"
        //推荐要求适配
        mTvRecommendSpeed.text = ">${info.recommend_requirement.bandwidth}Mbps"
        mTvRecommendLatency.text = "<${info.recommend_requirement.ping_result}ms"

    }
}
