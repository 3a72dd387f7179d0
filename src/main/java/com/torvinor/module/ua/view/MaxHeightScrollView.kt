/*
 * A ScrollView whose height is capped at maxHeight pixels. onMeasure replaces the parent's height
 * spec with AT_MOST maxHeight, so short content wraps and taller content scrolls.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.widget.ScrollView
import com.torvinor.framework.utils.ComboLog

class MaxHeightScrollView(context: Context, val maxHeight: Int) : ScrollView(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec

        try {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxHeight,
                MeasureSpec.AT_MOST
            )
        } catch (e: Exception) {
            ComboLog.d("MaxHeightScrollView", e)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
