/*
 * Draws a solid divider of a fixed pixel height below each visible RecyclerView row.
 * getItemOffsets reserves that height under every item, and onDraw paints a rectangle into the
 * reserved gap.
 */
package com.zennorio.wolf.util.view.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of the given colour and height (px) under every row.
 */
class LineItemDecoration(context: Context, @ColorRes colorRes: Int, private val height: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom offset is set, so the first row has no line above it and the last row
        // still gets one below.
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            // The line spans the parent's width minus its left and right padding; with height 2
            // and a child whose bottom is 100, it covers y from 100 to 102.
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
