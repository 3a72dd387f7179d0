/*
 * A clickable button whose content switches between an idle state showing the "go_pay" title and a
 * busy state with a spinning icon and the "pay_turn" title. init builds the background, a centered
 * row holding the hidden spinner and the title, and one shared rotation animation. showLoading and
 * showPay then move between the two states and should be called in pairs so that the rotation is
 * stopped. The title color and font can come from MDKConfig.
 */
package com.landaRen.sdk.platform.module.pay.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.ViewUtils

class PayLoadingBtn(context: Context): RelativeLayout(context) {
    lateinit var tvNotice: TextView
    lateinit var ivLoading: ImageView
    lateinit var animation: RotateAnimation
    init {
        // One full turn about the icon's center every 500 ms, repeated without end at constant
        // speed until showPay clears it.
        animation = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 500
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation.repeatMode = Animation.RESTART
        animation.repeatCount = Animation.INFINITE

        isClickable = true
        // A selector between the normal and pressed nine-patch images.
        background = DrawableUtils.newSelector(
            DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn.9.png")),
            DrawableUtils.getNineDrawable(getContext(), Icon.getIconPath("sdk/image/mdk/normal/btn_pressed.9.png"))
        )

        var llContent = LinearLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                addRule(CENTER_IN_PARENT)
            }
        }

        ivLoading = ViewUtils.createImageView(context, Icon.getIconPath("sdk/image/mdk/normal/auto_login_loading.png"), getPx(36), getPx(36))
        ivLoading.run {
            layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            // Hidden by default so the idle button shows only the title; the cast below is valid
            // because the params were just set as LinearLayout.LayoutParams.
            visibility = View.GONE
            (layoutParams as LinearLayout.LayoutParams).rightMargin = getPx(21)
        }
        llContent.addView(ivLoading)

        // Default title color, replaced by the optional "bottomColor" entry from this class's
        // resource map.
        var textColor = -0x1

        MDKConfig.getInstance().getCurrentGameResource(PayLoadingBtn::class.java.name).run {
            if (containsKey("bottomColor")) {
                textColor = StringUtils.str2Hex(get("bottomColor")).toInt()
            }
        }
        tvNotice = ViewUtils.createTextViewSP(context,
            Text.SIZE_26 / 2, textColor, MDKTools.getString("go_pay"))
        tvNotice.layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        llContent.addView(tvNotice)
        addView(llContent)

        // Applied after all children are added; any failure is only logged.
        if (!TextUtils.isEmpty(MDKConfig.getInstance().fontsPath)) {
            try {
                Tools.applyFont(this,
                    MDKConfig.getInstance().fontsPath,
                    Tools.createTypeface(getContext(), MDKConfig.getInstance().fontsPath))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }

        }
    }

    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }

    fun showLoading() {
        ivLoading.visibility = View.VISIBLE
        tvNotice.text = MDKTools.getString("pay_turn")
        // Clicks stay off while busy, until showPay turns them back on.
        isClickable = false
        ivLoading.startAnimation(animation)
    }

    fun showPay() {
        ivLoading.visibility = View.GONE
        // Clearing the animation stops the endless rotation that showLoading started.
        ivLoading.clearAnimation()
        isClickable = true
        tvNotice.text = MDKTools.getString("go_pay")
    }
}
