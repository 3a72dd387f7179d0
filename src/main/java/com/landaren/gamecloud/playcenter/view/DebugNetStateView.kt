/*
 * Shows a small overlay of stream stats (app fps, server fps, decode time, packet loss) that
 * follows a ProfileStore's states. Each emitted state goes through statsObserver into
 * refreshStats, which rewrites four text rows, colors each one red or white against a threshold,
 * and counts consecutive healthy updates. The observer is registered only while the view is
 * attached, and is moved over when a new store is assigned. After more than ten healthy updates in
 * a row the content fades and its rounded black background fades with it; any bad update brings
 * both back.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import app.common.util.AppUtil
import app.common.util.PreferenceWriter as PrefUtil
import app.common.util.formatTwoDecimals
import app.common.util.getColor
import app.core.cloud.play.R
import app.base.ProfileState
import app.base.ProfileStore
import sdk.util.DisplayUtils

class DebugNetStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Counts consecutive refreshes in which all four values pass their checks; any failing refresh
     * resets it to zero.
     */
    private var stableFrameCount = 0

    init {
        isFocusable = false
        isClickable = false
    }

    private val contentView: View
    /**
     * Maps the state's count, index, deadline and score, in that order, onto fps, server fps,
     * decode time and loss rate.
     */
    private val statsObserver = Observer<ProfileState> {
        refreshStats(it.count, it.index, it.deadline, it.score)
    }
    var viewModel: ProfileStore? = null
        set(value) {
            // Assigning null throws here. The stats follow only the last store assigned, and only
            // while the view is attached.
            field?.states?.removeObserver(statsObserver)
            field = value!!
            if (isAttachedToWindow) value.states.observeForever(statsObserver)
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel?.states?.observeForever(statsObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel?.states?.removeObserver(statsObserver)
    }

    /**
     * 设置UI显示/隐藏
     */
    fun setShown(shown: Boolean) {
        if (shown) {
            AppUtil.makeVisible(this)
        } else {
            AppUtil.makeGone(this)
        }
    }

    private fun refreshStats(
        fps: Int,
        serverFps: Int,
        decodeTime: Long,
        packLossRate: Double
    ) {
        // Half of the saved fps choice, or half of 60 when the saved value is -1; a saved 120
        // gives 60, so an app fps of 60 or below turns red.
        val targetFpsQuarter = (PrefUtil.getInt(context, "mihoyo_app_last_select_fps")
            .takeIf { it != -1 }
            ?: 60) / 2
        // 应用帧率
        if (fps <= targetFpsQuarter) {
            contentView.findViewById<TextView>(R.id.tv_debug_fps).setTextColor(getColor(R.color.red_F96149))
        } else {
            contentView.findViewById<TextView>(R.id.tv_debug_fps).setTextColor(getColor(R.color.white))
        }
        contentView.findViewById<TextView>(R.id.tv_debug_fps).text =
            "${DisplayUtils.getStringById(R.string.play_center_notice_fps)}$fps"
        // 服务端帧率
        if (serverFps <= 30) {
            contentView.findViewById<TextView>(R.id.tv_debug_server_fps).setTextColor(getColor(R.color.red_F96149))
        } else {
            contentView.findViewById<TextView>(R.id.tv_debug_server_fps).setTextColor(getColor(R.color.white))
        }
        contentView.findViewById<TextView>(R.id.tv_debug_server_fps).text =
            "${DisplayUtils.getStringById(R.string.play_center_notice_server_fps)}$serverFps"
        // 解码时间
        if (decodeTime >= 1000) {
            contentView.findViewById<TextView>(R.id.tv_debug_decode_time).setTextColor(getColor(R.color.red_F96149))
        } else {
            contentView.findViewById<TextView>(R.id.tv_debug_decode_time).setTextColor(getColor(R.color.white))
        }
        contentView.findViewById<TextView>(R.id.tv_debug_decode_time).text =
            "${DisplayUtils.getStringById(R.string.play_center_notice_decode_time)}${formatDuration(decodeTime)}"
        // 丢包率
        if (packLossRate >= 0.5) {
            contentView.findViewById<TextView>(R.id.tv_debug_pack_loss_rate).setTextColor(getColor(R.color.red_F96149))
        } else {
            contentView.findViewById<TextView>(R.id.tv_debug_pack_loss_rate).setTextColor(getColor(R.color.white))
        }
        // The rate is printed with two decimals and a percent sign, and 0.5 or more turns red.
        contentView.findViewById<TextView>(R.id.tv_debug_pack_loss_rate).text =
            "${DisplayUtils.getStringById(R.string.play_center_notice_pack_loss_rate)}${formatTwoDecimals(packLossRate.toFloat())}%"
        if (fps > targetFpsQuarter && serverFps > targetFpsQuarter && decodeTime < 1000 && packLossRate < 0.5) {
            stableFrameCount++
        } else {
            stableFrameCount = 0
        }
        // Fading needs eleven healthy refreshes in a row; every refresh starts a new 2 second
        // animation toward 0.4 or 0.8.
        if (stableFrameCount > 10) {
            // 逐渐淡化背景
            ViewCompat.animate(contentView).alpha(0.4f)
                .setDuration(2000).setUpdateListener {
                    // it is the content view, so the background alpha is half of its current
                    // alpha: 0.4 gives 0.2, which is 51 of 255.
                    background = createBackground(it.alpha / 2)
                }
                .start()
        } else {
            // 逐渐形成背景
            ViewCompat.animate(contentView).alpha(0.8f)
                .setDuration(2000).setUpdateListener {
                    background = createBackground(it.alpha / 2)
                }
                .start()
        }
    }

    private fun createBackground(
        startAlpha: Float
    ) = GradientDrawable().apply {
        cornerRadius = AppUtil.dpToPx(12).toFloat()
        // startAlpha in the range 0 to 1 is scaled to 0 to 255 and truncated; 0.4 gives 102.
        setColor(Color.argb((startAlpha * 255).toInt(), 0, 0, 0))
    }

    init {
        // Inflated without a parent, so its size comes from the params set below; this block runs
        // after the earlier initializers and before any observer can be registered.
        contentView = LayoutInflater.from(context).inflate(
            R.layout.debug_net_state_layout, null, false
        )
        contentView.alpha = 1f
        contentView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        addView(contentView)
    }

    /**
     * Splits the value into whole seconds and a millisecond remainder, each padded to at least two
     * digits: 1234 gives 01s234ms and 45 gives 45ms.
     */
    fun formatDuration(milliseconds: Long): String? {
        val ms = (milliseconds % 1000).toInt() // 提取毫秒部分
        val seconds = (milliseconds / 1000).toInt() // 提取秒部分

        return if (seconds > 0) {
            String.format("%02ds%02dms", seconds, ms) // 有秒部分
        } else {
            String.format("%02dms", ms) // 只有毫秒部分
        }
    }
}
