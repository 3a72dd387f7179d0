/*
 * A frame layout holding a back button and a title that can pad its content horizontally to clear
 * a display notch. The caller supplies the title and the back action, then passes the notch rect,
 * and the padded side is chosen from that rect.
 */
package com.landaren.zennorio.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.common.util.dpToPx
import app.common.util.DeviceInfo2.getScreenHeight
import app.common.util.DeviceInfo2.getScreenWidth
import app.common.util.setOnClick
import com.landaRen.cloudgames.yt.R
import kotlinx.android.synthetic.main.layout_liuhai_title_bar.view.*
import kotlin.math.max
import sdk.util.DisplayUtils

class LiuhaiTitleBar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_liuhai_title_bar, this)
    }

    fun setTitleAndBack(title: String, onBack: () -> Unit) {
        // Each call replaces the previous back handler.
        btnBack.setOnClick(onBack)
        tvTitle.text = title
    }

    /**
     * Apply notch padding.
     *
     * @param liuhai Notch rect
     */
    fun applyNotchPadding(liuhai : Rect) {
        // The larger of screen width and height is passed as the span the notch rect is tested
        // against.
        if (DisplayUtils.isOnLeftSide(liuhai,
                        max(getScreenWidth(),
                                getScreenHeight()))
        ) {
            // For example, a 90px-wide notch on the left gives 90px of left padding and 15dp on
            // the right; vertical padding is always reset to zero.
            titleBarRoot.setPadding(liuhai.width(), 0,
                    dpToPx(15), 0)

        } else {
            titleBarRoot.setPadding(dpToPx(15), 0,
                    liuhai.width(), 0)

        }
    }

}
