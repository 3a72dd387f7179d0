/*
 * An ImageSpan that centers its drawable on the font's vertical middle. The drawable is held
 * through a weak reference, and once that is cleared it is taken again from ImageSpan. getSize
 * reserves the drawable's height above the baseline and its right edge as the width, and draw
 * shifts the drawable onto the midline.
 */
package app.ui.widget2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes
import app.common.util.ScreenUtil
import java.lang.ref.WeakReference

/**
 * 将Drawable与文字垂直居中绘制
 */
class DrawableSpan : ImageSpan {

    private var drawableRef: WeakReference<Drawable>? = null

    constructor(drawable: Drawable) : super(drawable) {
        drawableRef = WeakReference(drawable)
    }

    constructor(context: Context, @DrawableRes id: Int) : super(context, id) {
        // Intrinsic bounds give getSize and draw a real rect; if no drawable comes back,
        // ImageSpan's own drawable stays in use.
        ScreenUtil.getDrawable(context, id)?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            drawableRef = WeakReference(it)
        }
    }

    private fun resolveDrawable(): Drawable {
        var cache = drawableRef?.get()
        if (cache == null) {
            cache = drawable
            drawableRef = WeakReference(cache)
        }
        return cache
    }

    override fun getDrawable(): Drawable {
        return drawableRef?.get() ?: super.getDrawable()
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable = resolveDrawable()
        val rect = drawable.bounds
        if (fm != null) {
            // Example: a drawable 40 px tall gives ascent and top of -40, with descent and bottom
            // of 0.
            val b = -rect.bottom
            fm.ascent = b
            fm.descent = 0
            fm.top = b
            fm.bottom = 0
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = resolveDrawable()
        canvas.save()
        val fm = paint.fontMetricsInt
        // Example: with y 100, ascent -30, descent 10 and bounds bottom 40, the result is 100 - 10
        // - 20 = 70, so the drawable spans 70 to 110, centered at 90.
        var transY = y + (fm.descent + fm.ascent) / 2 - drawable.bounds.bottom / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()

    }

}
