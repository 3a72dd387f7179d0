/*
 * Centers a left icon and its label together in a button: before each draw it sets equal side
 * padding from the measured content, then lets the parent draw.
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 图标处于文字左侧的Button
 */
class LeftImageButton constructor(context: Context) : MainStyleButton(context) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onDraw(canvas: Canvas) {
        var runtimeDirector = LeftImageButton.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(canvas))
            return
        }
        try {
            // Index 0 is the left compound drawable; without one, padding stays unchanged.
            val dr: Drawable? = compoundDrawables[0]
            dr?.let {
                val drawableWidth = dr.intrinsicWidth
                val textWidth = paint.measureText(text.toString())
                val width = drawableWidth + compoundDrawablePadding + textWidth
                // A 300 px view with a 40 px icon, 10 px gap and 150 px text gives 200 px of
                // content and 50 px per side; toInt truncates, and content wider than the view
                // gives negative padding.
                val padding = ((this.width - width) / 2).toInt()
                setPadding(padding, 0, padding, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDraw(canvas)
    }
}
