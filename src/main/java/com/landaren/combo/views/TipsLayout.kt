/*
 * Builds a notice panel for one text string: a horizontal LinearLayout holding a single
 * word-wrapping TextView, added to this RelativeLayout and centered horizontally. The panel's
 * width depends on orientation, and its background is a nine-patch image or a white rounded shape.
 * Every size is a design pixel value that getPx scales to the screen. After the views are added, a
 * custom font is applied to the whole layout when the font manager gives a non-empty path.
 */
package com.landaren.combo.views

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.view.WordWrapTextView
import com.landaren.sdk.payplatform.cashier.view.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager

class TipsLayout(activity: Activity, tips: String) : RelativeLayout(activity) {

    init {
        val tip = LinearLayout(context)
        tip.orientation = LinearLayout.HORIZONTAL
        // Padding is 8 design px on the left and right and 16 design px on the top and bottom,
        // which frames the text inside the background.
        tip.setPadding(getPx(8), getPx(16), getPx(8), getPx(16))
        // Width is 580 design px when the current configuration orientation is ORIENTATION_PORTRAIT and
        // 960 otherwise; getPx scales both values to the screen.
        val w = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            getPx(580)
        else
            getPx(960)
        val params = LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only a horizontal centering rule is set, so the panel keeps the layout's default top
        // position vertically.
        params.addRule(CENTER_HORIZONTAL)
        tip.layoutParams = params

        // 使用九宫格背景图
        val drawable = DrawableUtils.getNineDrawable(context, "sdk/img/m_btn_secondary_default.png")
        // getNineDrawable returns null when the image cannot be built. In that case the panel uses
        // a white rounded background with a 16 design px radius.
        if (null == drawable) {
            // 没有九宫格图片时使用圆角背景
            tip.setBackgroundDrawable(RoundCorner(Color.WHITE, getPx(16)))
        } else {
            tip.setBackgroundDrawable(drawable)
        }

        // The TextView from createTip is the panel's only child, so its weight of 1 lets it fill
        // the panel's whole inner width.
        tip.addView(createTip(context, tips))
        addView(tip)


        // 自定义字体生效
        val fontFamily = ComboFontManager.getFontEntirePath(context)
        // A typeface is created and applied only when getFontEntirePath returns a non-empty path.
        // Any exception from building or applying it is logged at debug level, and the layout
        // keeps its default font.
        if (!TextUtils.isEmpty(fontFamily)) {
            try {
                val typeface = ComboFontManager.createTypeface(context)
                Tools.applyFont(this, fontFamily, typeface)
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }

        }
    }

    private fun createTip(context: Context, tipText: String): TextView {
        val textView = WordWrapTextView(context)
        textView.text = tipText
        // The minimum height of 88 design px applies only when Build.MANUFACTURER equals
        // "samsung", ignoring case.
        if ("samsung".equals(Build.MANUFACTURER, ignoreCase = true)) {
            textView.minHeight = getPx(88).toInt()
        }
        // This is the default text color. It is replaced when the shared gameResource map has a
        // confirmNoticeColor entry, which StringUtils.str2Hex parses before the Int conversion.
        textView.setTextColor(0xFF333333.toInt())
        val info = BaseInfo.getInstance()
        val gr = info.gameResource
        if (gr.containsKey("confirmNoticeColor")) {
            textView.setTextColor(StringUtils.str2Hex(gr["confirmNoticeColor"]).toInt())
        }
        // The size is set in raw pixels because getPx already scaled it, so the system's font
        // scale is not applied a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())

        // A width of 0 with weight 1 gives the TextView all the horizontal space left after its 16
        // design px left margin.
        val layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        layoutParams.leftMargin = getPx(16)

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        // The layout gravity places the view inside the panel, while this gravity centers the
        // wrapped lines inside the view.
        textView.gravity = Gravity.CENTER

        textView.layoutParams = layoutParams

        return textView
    }

    /**
     * Converts a design pixel value to screen pixels through ScreenUtils.getDesignPx, so every
     * dimension in this layout scales in the same way.
     */
    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(context, px.toFloat())
    }
}
