/*
 * Builds a header bar for web pages in code: a back button at the left, a centred title and a
 * close button pinned right, all inside a RelativeLayout. Button widths depend on the orientation
 * at construction time. Every size is scaled with ScreenUtils.getDesignPx. Clicks go to the
 * replaceable backListener and closeListener lambdas, and setHeader changes the title text later.
 */
package com.landaRen.sdk.platform.module.web.view

import android.content.Context
import android.content.res.Configuration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils

class SimpleHeaderView(context: Context, titleName: String) : RelativeLayout(context) {
    /**
     * Both listeners default to empty lambdas, so a click before a listener is assigned does
     * nothing instead of failing.
     */
    var backListener: () -> Unit = {}
    var closeListener: () -> Unit = {}
    /**
     * The field is nullable only because it is assigned inside init; after construction it holds
     * the created TextView.
     */
    var title: TextView? = null

    init {
        val backBtn = ImageView(context)
        // Orientation is read once here, so a later rotation does not resize the button unless the
        // view is rebuilt. Landscape gives a wider tap area: 114 design units against 82 for back.
        val backParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(getPx(82), LayoutParams.MATCH_PARENT)
        } else {
            LayoutParams(getPx(114), LayoutParams.MATCH_PARENT)
        }
        backBtn.layoutParams = backParams
        // newClickedDrawable pairs the normal and pressed icons, each scaled to 34 design units,
        // and CENTER_INSIDE keeps that small icon centred in the wider button.
        backBtn.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context, Icon.getIconPath("sdk/image/mdk/normal/web_back.png"), getPx(34), getPx(34)
                ), DrawableUtils.getDrawable(
                    context, Icon.getIconPath("sdk/image/mdk/normal/web_back_pressed.png"), getPx(34), getPx(34)
                )
            )

        )
        backBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE


        backBtn.setOnClickListener {
            backListener()
        }

        // No horizontal rule is added, so the back button sits at the left edge by RelativeLayout
        // default.
        backParams.addRule(CENTER_VERTICAL)
        addView(backBtn)


        title = ViewUtils.createTextView(
            context, getPx(Text.SIZE_26), 0xFF333333.toInt(), titleName
        )
        val titleText = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        title?.layoutParams = titleText
        // CENTER_IN_PARENT centres the title in the whole bar, whatever the widths of the two
        // buttons.
        titleText.addRule(CENTER_IN_PARENT)
        addView(title)


        val closeBtn = ImageView(context)

        // Close uses 92 design units in portrait or 124 in landscape, each 10 wider than the back
        // button.
        val closeParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(getPx(92), LayoutParams.MATCH_PARENT)
        } else {
            LayoutParams(getPx(124), LayoutParams.MATCH_PARENT)
        }
        closeBtn.layoutParams = closeParams
        closeBtn.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context, Icon.getIconPath("sdk/image/mdk/normal/web_close.png"), getPx(34), getPx(34)
                ), DrawableUtils.getDrawable(
                    context, Icon.getIconPath("sdk/image/mdk/normal/web_close_pressed.png"), getPx(34), getPx(34)
                )
            )
        )

        closeBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE
        closeParams.addRule(ALIGN_PARENT_RIGHT)
        closeParams.addRule(CENTER_VERTICAL)


        closeBtn.setOnClickListener {
            closeListener()
        }

        addView(closeBtn)
    }

    private fun isScreenOriatationPortrait(context: Context): Boolean {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Converts a design-unit value to device pixels through ScreenUtils, and every size in this
     * view goes through it.
     */
    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(context, px)
    }

    fun setHeader(header: String) {
        title?.text = header
    }
}
