/*
 * Shows a corner badge of latency, packet loss, bandwidth and frame rate, fed by the states stream
 * of its own ProfileStore, which callers reach through getViewModel. Each emission rewrites and
 * recolours the four labels, then updates a streak of good frames. After a warm-up at fixed
 * opacity, a long enough streak fades the badge dim and any bad frame fades it back.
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
import androidx.core.view.ViewPropertyAnimatorListener
import app.common.util.AppUtil
import app.common.util.PreferenceWriter as SPUtils
import app.obrevo.R
import app.base.ProfileStore
import sdk.util.DisplayUtils
import java.text.DecimalFormat

class NetStateView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        const val WARMUP_FRAMES = 30 // 前 30 帧
        const val STREAK_THRESHOLD = 10   // 连续 10 帧状态良好
        const val NORMAL_ALPHA = 0.8f
        const val DIM_ALPHA = 0.4f
    }

    private var warmupFrames = 0
    private var goodStreak = 0
    /**
     * True only while the dimming animation runs; the restore animation has no listener, so it
     * never sets this.
     */
    private var animating = false

    private lateinit var noticeView: View

    private val viewModel = ProfileStore()

    init {
        this.isFocusable = false
        this.isClickable = false
        noticeView = LayoutInflater.from(context).inflate(R.layout.net_state_layout, null, false)
        noticeView.alpha = NORMAL_ALPHA
        noticeView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(noticeView)

        // The fields are passed by position, so timestamp becomes ping, limit pingLevel, ratio
        // band, level fps, score lossRate and priority lossLevel.
        viewModel.states.observeForever {
            updateStats(
                it.timestamp, it.limit, it.ratio, it.level, it.score, it.priority
            )
        }

        warmupFrames = WARMUP_FRAMES
    }

    fun getViewModel(): ProfileStore = viewModel

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private fun updateStats(
        ping: Long,
        pingLevel: Int,
        band: Float,
        fps: Int,
        lossRate: Double,
        lossLevel: Int
    ) {

        // 角标 - 延迟
        noticeView.findViewById<TextView>(R.id.tv_ping).setTextColor(
            if (ping == 0L) DisplayUtils.getDimensionPx(R.color.white) else DisplayUtils.getDimensionPx(
                colorForLevel(pingLevel)
            )
        )
        // A ping of 0 shows " - " in white instead of a number.
        noticeView.findViewById<TextView>(R.id.tv_ping).text =
            DisplayUtils.getStringById(R.string.play_center_notice_delay) + (if (ping == 0L) " - " else ping) + "ms"
        // 角标 - 丢包率
        noticeView.findViewById<TextView>(R.id.tv_loss).setTextColor(DisplayUtils.getDimensionPx(colorForLevel(lossLevel)))
        noticeView.findViewById<TextView>(R.id.tv_loss).text =
            DisplayUtils.getStringById(R.string.play_center_notice_pack_loss_rate) + lossRate + "%"
        // 角标 - 带宽
        var bandStr = DecimalFormat("0.00").format(band / 8)
        // Band is divided by 8 and shown with two decimals, e.g. 20 gives "2.50".
        noticeView.findViewById<TextView>(R.id.tv_band).text =
            DisplayUtils.getStringById(R.string.play_center_notice_band) + bandStr + "MB/s"
        // 角标 - FPS，低于目标帧率一半时标红
        var targetFps: Int? = SPUtils.getInt(context, "mihoyo_app_last_select_fps")
        // A stored -1 falls back to 60, so the threshold is 30; integer halving of a stored 45
        // gives 22.
        if (targetFps == -1) targetFps = null
        var triggerValue = (targetFps?: 60).div(2)
        if (fps < triggerValue) {
            noticeView.findViewById<TextView>(R.id.tv_fps).setTextColor(DisplayUtils.getDimensionPx(R.color.red_F96149))
        } else {
            noticeView.findViewById<TextView>(R.id.tv_fps).setTextColor(DisplayUtils.getDimensionPx(R.color.white))
        }
        noticeView.findViewById<TextView>(R.id.tv_fps).text =
            DisplayUtils.getStringById(R.string.play_center_notice_fps) + fps

        // An fps equal to the threshold is neither red nor good, so it resets the streak.
        if (pingLevel <= 2 && lossLevel <= 2 && fps > triggerValue) {
            goodStreak ++
        } else {
            goodStreak = 0
        }

        // 前 30 帧：独立透明度
        if (warmupFrames > 0) {
            // The streak is still counted during warm-up, so dimming can start on the first update
            // after it.
            warmupFrames--
            noticeView.alpha = NORMAL_ALPHA
            this.background = createBackground(DIM_ALPHA)
            return
        }

        // 动画执行中，不再调整透明度
        if (animating) return

        // 若连续满足条件到达阈值，则进入动画态
        if (goodStreak > STREAK_THRESHOLD) {
            // The streak must exceed 10, so the 11th consecutive good update starts a 2-second
            // fade to 0.4.
            ViewCompat.animate(noticeView)
                .alpha(DIM_ALPHA)
                .setDuration(2000)
                .setUpdateListener {
                    // The background keeps half the badge alpha, so it moves between 0.4 and 0.2.
                    this.background = createBackground(it.alpha / 2)
                }
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View?) { animating = true }
                    override fun onAnimationEnd(view: View?) { animating = false }
                    override fun onAnimationCancel(view: View?) { animating = false }
                })
                .start()
        } else {
            // This does not set animating, so each update without the streak restarts the fade
            // back to 0.8.
            ViewCompat.animate(noticeView)
                .alpha(NORMAL_ALPHA)
                .setDuration(2000)
                .setUpdateListener {
                    this.background = createBackground(it.alpha / 2)
                }
                .start()
        }
    }

    /**
     * Levels 0 to 3 map to green, yellow, orange and red; any other value shows green.
     */
    private fun colorForLevel(level: Int): Int = when (level) {
        0 -> R.color.green_8bc853
        1 -> R.color.yellow_ffc013
        2 -> R.color.orange_fb9947
        3 -> R.color.red_f96149
        else -> R.color.green_8bc853
    }

    private fun createBackground(alpha: Float): GradientDrawable = GradientDrawable().apply {
        cornerRadius = AppUtil.dpToPx(12).toFloat()
        // Alpha is scaled to 0–255 and truncated, e.g. 0.4 gives 102.
        setColor(Color.argb((alpha * 255).toInt(), 0, 0, 0))
    }
}
