/*
 * Centers a compound drawable and its text together as one block. With exactly one of the left or
 * right drawables set, it pins the gravity to that side and shifts the canvas toward the middle
 * before the normal text drawing. It also keeps a lazy map of views looked up by id.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import java.util.HashMap

class DrawableCenterTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    /**
     * Stays null until the first getCachedView call, so clearCache does nothing before then.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onDraw(canvas: Canvas?) {

        //获取左右两个图标
        val drawables = compoundDrawables
        val drawableLeft = drawables[0]
        val drawableRight = drawables[2]
        //获取文字的宽度
        val textWidth = paint.measureText(text.toString())

        if (drawableLeft != null && drawableRight == null) {

            // Start gravity puts the block at the left edge, so the shift below moves it right by
            // half the spare width.
            gravity = Gravity.START or Gravity.CENTER

            val drawableWidth = drawableLeft.intrinsicWidth
            val bodyWidth = textWidth + compoundDrawablePadding + drawableWidth
            //将图标和文字整体平移到中间
            if (width - bodyWidth > 0) {
                // Example: width 300, body 100 and padding 10 on each side gives (300-100-10-10)/2
                // = 90.
                canvas?.translate((width - bodyWidth - paddingRight - paddingLeft) / 2, 0f)
            }
        }

        if (drawableRight != null && drawableLeft == null) {
            gravity = Gravity.END or Gravity.CENTER

            val drawableWidth = drawableRight.intrinsicWidth
            val bodyWidth = textWidth + compoundDrawablePadding + drawableWidth
            if (width - bodyWidth > 0) {
                // The shift is negative because end gravity puts the block at the right edge.
                canvas?.translate(-(width - bodyWidth - paddingRight - paddingLeft) / 2, 0f)
            }
        }

        // True when both drawables or neither are set.
        if ((drawableLeft == null) == (drawableRight == null)) {
            gravity = Gravity.CENTER
        }

        super.onDraw(canvas)
    }

    fun clearCache() {
        viewCache?.clear()
    }

    fun getCachedView(resId: Int): View? {
        val cacheView = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cacheView[resId]
        // A null result is also stored, so an id that is not found is searched for again on each
        // call.
        if (view == null) {
            view = findViewById(resId)
            cacheView[resId] = view
        }
        return view
    }


}
