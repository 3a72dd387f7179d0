/*
 * An AppCompatImageView whose drawing is done entirely by a RoundedCornerHelper bound to this
 * view. The corner and border setters forward to the helper, which drops its cached render, and
 * then call invalidate so the next onDraw renders again. A small id-keyed map caches findViewById
 * results.
 */
package app.ui.roundedimage

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.util.HashMap

open class RoundedImageView : AppCompatImageView {

    /**
     * The helper reads width, height, scale type and drawable only at draw time, so creating it
     * during construction needs nothing from the view yet.
     */
    private var cornerHelper = RoundedCornerHelper(this)
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Uses the same parameter order as the helper: top-left, top-right, bottom-left, bottom-right.
     */
    fun setCornerRadii(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, topLeft, topRight, bottomLeft, bottomRight)
            return
        }
        cornerHelper.setCornerRadii(topLeft, topRight, bottomLeft, bottomRight)
        invalidate()
    }

    fun getBoundColor(): Int {
        return if (m__m != null && m__m!!.isRedirect(6)) {
            m__m!!.invocationDispatch(6, this, *EmptyArray.EMPTY) as Int
        } else cornerHelper.borderColor
    }

    fun getBoundWidth(): Int {
        return if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this, *EmptyArray.EMPTY) as Int
        } else cornerHelper.borderWidth
    }

    /**
     * super.onDraw is not called; the helper draws the whole image. Exceptions thrown while
     * rendering are printed and swallowed, so they do not escape the draw pass.
     */
    public override fun onDraw(canvas: Canvas) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, canvas)
        } else try {
            cornerHelper.draw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setBoundColor(@ColorInt color: Int) {
        if (m__m != null && m__m!!.isRedirect(7)) {
            m__m!!.invocationDispatch(7, this, color)
            return
        }
        cornerHelper.borderColor = color
        invalidate()
    }

    fun setBoundWidth(width: Int) {
        if (m__m != null && m__m!!.isRedirect(5)) {
            m__m!!.invocationDispatch(5, this, width)
            return
        }
        cornerHelper.borderWidth = width
        invalidate()
    }

    fun setCornerRadius(radius: Int) {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, radius)
            return
        }
        cornerHelper.setCornerRadius(radius)
        invalidate()
    }

    /**
     * No invalidate here, because the pool only affects the next buffer allocation and not the
     * current render.
     */
    fun setBitmapPool(pool: BitmapPool) {
        if (m__m != null && m__m!!.isRedirect(8)) {
            m__m!!.invocationDispatch(8, this, pool)
            return
        }
        cornerHelper.setBitmapPool(pool)
    }

    /**
     * Does nothing unless the redirect check dispatches it.
     */
    private fun init() {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, *EmptyArray.EMPTY)
        }
    }

    /**
     * Null results are stored too, but a stored null counts as a miss, so lookups for absent ids
     * search again on every call.
     */
    open fun findCachedViewById(id: Int): View? {
        if (m__m != null && m__m!!.isRedirect(9)) {
            return m__m!!.invocationDispatch(9, this, id) as View?
        }
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }

        // Check if view with given ID is already cached
        val cachedView = this.viewCache!![id]
        if (cachedView != null) {
            return cachedView
        }

        // Find view with given ID and cache it
        val foundView = findViewById<View>(id)
        this.viewCache!![id] = foundView

        return foundView
    }

    open fun clearCachedViews() {
        if (m__m != null && m__m!!.isRedirect(10)) {
            m__m!!.invocationDispatch(10, this, *EmptyArray.EMPTY)
            return
        }
        // This is a no-op while the map has not been created yet.
        this.viewCache?.clear()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
