/*
 * Builds the waiting panel for real-person verification. A transparent frame holds a centred 310dp
 * vertical column with a nine-patch background. The column stacks a title, a spinning loading
 * icon, a tip and a time line, in the order they are added. The title and tip share a colour taken
 * from the game resource "titleTextColor", with a dark grey fallback. All sizes go through dp2Px.
 * refreshTime writes the tip text plus a seconds count into tvTime when tvTime is non-null.
 */
package com.landaRen.sdk.platform.module.shiren

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.ViewUtils
import kotlin.math.roundToInt

class WaitResultLayout(context: Context) : FrameLayout(context) {
    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.TRANSPARENT)
        val root = LinearLayout(context)
        // The column's 310dp becomes 620px at density 2.0; CENTER gravity places it in the middle
        // of the wrap-content frame.
        root.layoutParams = LayoutParams(dp2Px(310), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundDrawable(DrawableUtils.getNineDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/bg.9.png")))

        addView(root)
        // Resources come from the "all" entry of the current game configuration; titleTextColor
        // may be absent.
        val params = MDKConfig.getInstance().getCurrentGameResource("all")
        // An empty or missing value falls back to opaque 0xff333333, whose toInt is -13421773 as
        // an ARGB int. Otherwise the str2Hex result converted with toInt is used.
        val titleTextColor = params.get("titleTextColor") as String?
        val normal =
            if (!TextUtils.isEmpty(titleTextColor)) StringUtils.str2Hex(titleTextColor).toInt() else 0xff333333.toInt()
        root.addView(createTitle(normal))
        root.addView(createLoadingImage())
        root.addView(createLoadingTip(normal))
        root.addView(createTimeInfo())
    }


    private fun createLoadingImage(): View {
        val imageView = ImageView(context)
        val path = Icon.getIconPath("sdk/image/mdk/normal/shiren_loading.png")
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, path, dp2Px(44), dp2Px(44)))
        // The pivot at 0.5/0.5 of the view's own size spins the icon about its centre.
        val rotateAnimation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // A 500ms turn with a linear interpolator and infinite restarts gives a steady two turns
        // per second.
        rotateAnimation.duration = 500
        rotateAnimation.fillAfter = true
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.repeatCount = Animation.INFINITE
        imageView.startAnimation(rotateAnimation)
        // CENTER leaves the drawable unscaled, since it was already requested at 44x44dp to match
        // the view.
        imageView.scaleType = ImageView.ScaleType.CENTER
        val topSpan = dp2Px(32)
        val imageParams = LinearLayout.LayoutParams(dp2Px(44), dp2Px(44))
        imageParams.gravity = Gravity.CENTER_HORIZONTAL
        imageParams.topMargin = topSpan
        imageView.layoutParams = imageParams
        return imageView
    }

    private fun createLoadingTip(titleTextColor: Int): View {
        // The tip uses the same colour as the title and the same "real_people_search_result"
        // string that refreshTime later prefixes.
        val view = ViewUtils.createTextView(
            context,
            dp2Px(14),
            titleTextColor,
            MDKTools.getString("real_people_search_result")
        )
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = dp2Px(14)
        params.gravity = Gravity.CENTER_HORIZONTAL
        view.layoutParams = params
        return view
    }
    private var tvTime:TextView? = null

    private fun createTimeInfo(): View? {
        // The grey text starts with the "real_people_wait_search_result" string, and the view is
        // kept in tvTime for refreshTime.
        val view = ViewUtils.createTextView(
            context,
            dp2Px(12),
            0xff999999.toInt(),
            MDKTools.getString("real_people_wait_search_result")
        )
        tvTime = view
        // Layout params are attached only when a view came back; otherwise null is returned and
        // stored.
        view?.let {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The 66dp top margin separates the time line from the tip, and the 33dp bottom margin
            // pads the panel's lower edge.
            params.topMargin = dp2Px(66)
            params.bottomMargin = dp2Px(33)
            params.gravity = Gravity.CENTER_HORIZONTAL
            view.layoutParams = params
        }
        return tvTime
    }

    private fun createTitle(titleTextColor: Int): View {
        val view = ViewUtils.createTextView(
            context,
            dp2Px(16),
            titleTextColor,
            MDKTools.getString("real_people_title")
        )
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = dp2Px(14)
        params.gravity = Gravity.CENTER_HORIZONTAL
        view.layoutParams = params
        return view
    }

    /**
     * dp values are multiplied by the screen density and rounded. For example, 14dp at density
     * 2.75 is 38.5, and roundToInt gives 39.
     */
    private fun dp2Px(dps: Int): Int {
        val scale: Float = resources.displayMetrics.density
        return (dps * scale).roundToInt()
    }

    fun refreshTime(time: Int) {
        // A count of 29 gives the tip string followed by " (29)".
        tvTime?.text = "${MDKTools.getString("real_people_search_result")} ($time)"
    }
}
