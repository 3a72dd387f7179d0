/*
 * Header bar with a back icon on the left, a centred title, and a close icon on the right. The two
 * click handlers default to no-ops and are called through properties that the caller can replace.
 * Icon widths depend on the orientation when the view is constructed.
 */
package com.torvinor.module.notice.view

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.module.notice.constants.Icon
import com.torvinor.support.base.Text
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils

/**
 * The view has only a (Context, String) constructor, so it cannot be inflated from XML. The
 * suppression silences the lint warning about that.
 */
@Suppress("ViewConstructor")
class SimpleHeaderView(context: Context, titleName: String) : RelativeLayout(context) {

    /**
     * The click listener reads this property at click time, so a lambda assigned after
     * construction still takes effect.
     */
    var backListener: () -> Unit = {}
    var closeListener: () -> Unit = {}
    var title: TextView? = null


    init {
        //返回事件
        val backView = ImageView(context)
        // Orientation is read once here. Rotating afterwards does not resize the icons unless a
        // new header is created.
        backView.layoutParams = if (isScreenOriatationPortrait(context)) {
            RelativeLayout.LayoutParams(getPx(82), ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            RelativeLayout.LayoutParams(getPx(114), ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The pressed and normal 34-unit icons are combined into one clicked-state drawable.
        backView.setImageDrawable(
                DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                                context,
                                Icon.getIconPath("web_back.png"),
                                getPx(34),
                                getPx(34)
                        ),
                        DrawableUtils.getDrawable(
                                context,
                                Icon.getIconPath("web_back_pressed.png"),
                                getPx(34),
                                getPx(34)
                        )
                )
        )
        backView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        backView.setOnClickListener {
            backListener()
        }
        // The cast holds because the params were just assigned as RelativeLayout.LayoutParams.
        // Adding the rule changes that same object.
        val backViewLayoutParams = backView.layoutParams as RelativeLayout.LayoutParams
        backViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        addView(backView)

        //标题
        title = ViewUtils.createTextView(context, getPx(Text.SIZE_24), 0xFF333333.toInt(), titleName)
        title?.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        addView(title)

        //关闭事件
        val closeView = ImageView(context)
        // The close area is 10 units wider than the back area in each orientation: 92 vs 82 in
        // portrait, 124 vs 114 otherwise.
        closeView.layoutParams = if (isScreenOriatationPortrait(context)) {
            RelativeLayout.LayoutParams(
                    getPx(92),
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            RelativeLayout.LayoutParams(
                    getPx(124),
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        closeView.setImageDrawable(
                DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                                context,
                                Icon.getIconPath("web_close.png"),
                                getPx(34),
                                getPx(34)
                        ),
                        DrawableUtils.getDrawable(
                                context,
                                Icon.getIconPath("web_close_pressed.png"),
                                getPx(34),
                                getPx(34)
                        )
                )
        )
        closeView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val closeViewLayoutParams = closeView.layoutParams as RelativeLayout.LayoutParams
        closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        closeViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        closeView.setOnClickListener { closeListener() }
        addView(closeView)
    }

    private fun getPx(size: Int): Int {
        return ScreenUtils.getDesignPx(context, size)
    }

    /**
     * Any orientation other than portrait, including undefined, gets the landscape sizes.
     */
    private fun isScreenOriatationPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation ==
                Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * title is assigned in init, so the safe call does not skip the update in the code shown.
     */
    fun setHeader(header: String) {
        title?.text = header
    }

}
