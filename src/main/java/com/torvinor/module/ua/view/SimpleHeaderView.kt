/*
 * Builds a title bar in code: a back icon on the left, a centred title, and a close icon on the
 * right. Each icon shows a pressed image while touched. Icon widths depend on the screen
 * orientation, which is read once during construction. Taps call the backListener and
 * closeListener lambdas, which do nothing until a caller assigns them.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils

class SimpleHeaderView @JvmOverloads constructor(context: Context, titleName: String) : RelativeLayout(context) {
    var title: TextView? = null

    /**
     * The listener is read at tap time, so reassigning it later affects the taps that follow.
     */
    var backListener: (() -> Unit) = {}
    var closeListener: (() -> Unit) = {}

    private fun getPx(size: Int): Int {
        return ScreenUtils.getDesignPx(context, size)
    }

    private fun isScreenOriatationPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun setHeader(header: String) {
        title?.text = header
    }

    init {
        var view: ImageView = ImageView(context)
        var layoutParams: LayoutParams
        // The back area spans the full header height and is getPx(82) wide in portrait or
        // getPx(114) in landscape. The 34-unit icon is centred inside it.
        if (isScreenOriatationPortrait(context)) {
            layoutParams = LayoutParams(getPx(82), ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            layoutParams = LayoutParams(getPx(114), ViewGroup.LayoutParams.MATCH_PARENT)
        }
        view.layoutParams = layoutParams

        view.setImageDrawable(
                DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(context, "sdk/image/common/web_back.png", getPx(34), getPx(34)),
                        DrawableUtils.getDrawable(context, "sdk/image/common/web_back_pressed.png", getPx(34), getPx(34))
                )
        )
        view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        view.setOnClickListener {
            backListener.invoke()
        }
        // Adding the rule after assigning the params still works because the view holds this same
        // LayoutParams object, and addView runs afterwards.
        layoutParams.addRule(CENTER_VERTICAL)
        addView(view)

        // The title starts as titleName, and setHeader can replace it later.
        title = ViewUtils.createTextView(context,
                getPx(Text.SIZE_26), -0xcccccd, titleName
        )
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        title?.layoutParams = layoutParams
        layoutParams.addRule(CENTER_IN_PARENT)


        addView(title)


        val imageView: ImageView = ImageView(context)
        var layoutParams1: LayoutParams
        if (isScreenOriatationPortrait(context)) {
            // The close area is 10 design units wider than the back area in each orientation (92
            // vs 82, 124 vs 114).
            layoutParams1 = LayoutParams(getPx(92), ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            layoutParams1 = LayoutParams(getPx(124), ViewGroup.LayoutParams.MATCH_PARENT)
        }

        imageView.layoutParams = layoutParams1
        imageView.setImageDrawable(
                DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(context, "sdk/image/common/web_close.png", getPx(34), getPx(34)),
                        DrawableUtils.getDrawable(context, "sdk/image/common/web_close_pressed.png", getPx(34), getPx(34))
                )
        )

        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setOnClickListener {
            closeListener.invoke()
        }
        layoutParams1.addRule(ALIGN_PARENT_RIGHT)
        layoutParams1.addRule(CENTER_VERTICAL)
        addView(imageView)


    }
}
