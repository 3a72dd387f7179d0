/*
 * Draws an ImageView's content clipped to a rounded rectangle, with an optional border, by
 * rendering into an offscreen bitmap the size of the view and then drawing that bitmap onto the
 * view's canvas. renderToBitmap clears the buffer, fills a rounded-rect mask over the content
 * bounds from computeDrawBounds, paints the drawable with SRC_ATOP so it lands only on the mask,
 * and then strokes the border. The result is held through a WeakReference and reused while
 * lastDrawable and the view size stay the same. Every radius and border setter nulls lastDrawable
 * to force a fresh render. Only BitmapDrawable and ColorDrawable are rounded; other drawables are
 * drawn directly through the image matrix.
 */
package app.ui.roundedimage

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import app.common.util.ScreenUtil
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.lang.ref.WeakReference
import java.util.Arrays

internal class RoundedCornerHelper(private val imageView: ImageView) {

    /**
     * Border thickness in pixels; drawBorder skips the stroke entirely when this is zero or less.
     */
    private var strokeWidth = 0
    private var strokeColor = Color.WHITE
    /**
     * Eight values in the x/y-pair layout that Path.addRoundRect takes, ordered top-left,
     * top-right, bottom-right, bottom-left; the defaults give 10 on every corner except 5 on
     * bottom-left.
     */
    private var cornerRadii = floatArrayOf(10F, 10F, 10F, 10F, 10F, 10F, 5F, 5F)
    /**
     * One Paint is shared by the mask, content and border steps, so each step sets the xfermode,
     * colour or style it relies on rather than trusting what the previous step left.
     */
    private val paint = Paint()
    /**
     * Optional source of reusable bitmaps; when it is null, obtainBuffer allocates a fresh bitmap
     * whenever the cached one cannot be reused.
     */
    private var bitmapPool: BitmapPool? = null
    private val path = Path()
    /**
     * Held weakly so the rendered buffer can be collected; draw re-renders when get() returns
     * null.
     */
    private var cachedBitmap: WeakReference<Bitmap?>? = null
    /**
     * The drawable the cached bitmap was rendered from. draw compares it by reference, and setting
     * it to null invalidates the cache.
     */
    private var lastDrawable: Drawable? = null
    private val tag = RoundedCornerHelper::class.java.simpleName

    init {
        paint.isAntiAlias = true
        paint.color = strokeColor
        paint.strokeWidth = strokeWidth.toFloat()
    }

    /**
     * Size the drawable occupies after ImageView-style scaling. For the FIT types, the larger of
     * the two drawable/view ratios is divided out: a 400x400 drawable in a 200x100 view gives
     * max(2, 4) = 4, so 100x100. CENTER_INSIDE keeps the natural size when it already fits and
     * otherwise scales the same way. CENTER clips each side to the view. Any other scale type
     * returns the view size unchanged.
     */
    private fun computeScaledSize(viewWidth: Int, viewHeight: Int, drawableWidth: Int, drawableHeight: Int): Point {
        if (m__m != null && m__m!!.isRedirect(2)) {
            return m__m!!.invocationDispatch(2, this, viewWidth, viewHeight, drawableWidth, drawableHeight) as Point
        }
        val point = Point(viewWidth, viewHeight)
        when (imageView.scaleType) {
            ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_END -> {
                val max = Math.max(drawableWidth.toFloat() / viewWidth, drawableHeight.toFloat() / viewHeight)
                point.set((drawableWidth.toFloat() / max).toInt(), (drawableHeight.toFloat() / max).toInt())
            }

            ImageView.ScaleType.CENTER_INSIDE -> if (drawableWidth <= viewWidth && drawableHeight <= viewHeight) {
                point.set(drawableWidth, drawableHeight)
            } else {
                val scale = Math.max(drawableWidth.toFloat() / viewWidth, drawableHeight.toFloat() / viewHeight)
                point.set((drawableWidth.toFloat() / scale).toInt(), (drawableHeight.toFloat() / scale).toInt())
            }

            ImageView.ScaleType.CENTER -> {
                point.set(Math.min(viewWidth, drawableWidth), Math.min(viewHeight, drawableHeight))
            }

            else -> {}
        }
        return point
    }

    /**
     * Bounds of the drawn content within the view, which place the mask and border; the scale
     * types that fill the view return it whole.
     */
    private fun computeDrawBounds(): Rect {
        if (m__m != null && m__m!!.isRedirect(1)) {
            return m__m!!.invocationDispatch(1, this, *EmptyArray.EMPTY) as Rect
        }
        val width = imageView.width
        val height = imageView.height
        var left = 0
        var top = 0
        val rect = Rect(0, 0, width, height)
        val drawable = imageView.drawable
        // A ColorDrawable is treated as filling the whole view, whatever the scale type.
        if (drawable is ColorDrawable) {
            return rect
        }
        when (imageView.scaleType) {
            ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.MATRIX -> return rect
            else -> {}
        }
        // Only FIT_CENTER, FIT_START, FIT_END, CENTER and CENTER_INSIDE reach this point. For
        // example, a 200x100 view with FIT_CENTER content scaled to 100x100 gets left round(50) =
        // 50 and top 0, giving bounds (50, 0, 150, 100).
        val computeScaledSize = computeScaledSize(width, height, drawable.intrinsicWidth, drawable.intrinsicHeight)
        when (imageView.scaleType) {
            // Centred as ImageView centres, rounding half the spare room.
            ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.CENTER_INSIDE, ImageView.ScaleType.CENTER -> {
                left = Math.round((width - computeScaledSize.x) * 0.5f)
                top = Math.round((height - computeScaledSize.y) * 0.5f)
            }

            // FIT_START falls through with left and top at zero, pinning the content to the
            // top-left corner.
            ImageView.ScaleType.FIT_END -> {
                // All of the spare room goes to the left and top. In the 200x100 example this
                // gives left 100 and top 0.
                left = width - computeScaledSize.x
                top = height - computeScaledSize.y
            }

            else -> {}
        }
        rect.left = left
        rect.top = top
        rect.right = rect.left + computeScaledSize.x
        rect.bottom = rect.top + computeScaledSize.y
        return rect
    }

    /**
     * Target bitmap for rendering: reuses the cached one when its size still matches the view,
     * otherwise asks the pool or allocates.
     */
    private val obtainBuffer: Bitmap?
        get() {
            if (m__m != null && m__m!!.isRedirect(15)) {
                return m__m!!.invocationDispatch(15, this, *EmptyArray.EMPTY) as Bitmap?
            }
            var bitmap = if (cachedBitmap != null) {
                cachedBitmap!!.get()
            } else {
                null
            }
            // The size test is made against the view, so any resize produces a new buffer.
            if (bitmap != null && bitmap.width == imageView.width && bitmap.height == imageView.height) {
                return bitmap
            }
            try {
                if (bitmapPool != null) {
                    // Pooled requests are capped at the screen width. This branch always returns,
                    // so it never reaches the plain allocation below.
                    val width = if (imageView.width > ScreenUtil.getScreenWidth()) {
                        ScreenUtil.getScreenWidth()
                    } else {
                        imageView.width
                    }
                    // Very tall views use RGB_565 to save memory
                    val useRgb565 = imageView.height > 3000
                    try {
                        return bitmapPool!!.get(
                            width, imageView.height,
                            if (useRgb565) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
                        )
                    } catch (e: Exception) {
                        // If the pool throws, a bitmap of the same size and config is allocated
                        // directly.
                        return Bitmap.createBitmap(
                            width, imageView.height,
                            if (useRgb565) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
                        )
                    }
                }
                // Without a pool, the buffer is the full view size in ARGB_8888. An exception here
                // leaves the result null, and renderToBitmap then draws nothing.
                bitmap = Bitmap.createBitmap(
                    imageView.width, imageView.height,
                    Bitmap.Config.ARGB_8888
                )
            } catch (e2: Exception) {
                bitmap = null
            }
            return bitmap
        }

    private val imageMatrix: Matrix?
        get() {
            // The view's current image matrix, used to place bitmaps and unrounded drawables the
            // way ImageView itself would.
            return if (m__m != null && m__m!!.isRedirect(7)) {
                m__m!!.invocationDispatch(7, this, *EmptyArray.EMPTY) as Matrix?
            } else imageView.imageMatrix
        }

    fun draw(canvas: Canvas) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, canvas)
            return
        }
        val drawable = imageView.drawable
        // Nothing is drawn when there is no drawable or when either intrinsic side is zero; a
        // negative intrinsic size still passes.
        if (drawable == null || drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
            return
        }
        // Other drawable types get no rounding and no border. They are drawn through the image
        // matrix so their placement still follows the scale type.
        if (drawable !is BitmapDrawable && drawable !is ColorDrawable) {
            val imageMatrix = imageMatrix
            if (imageMatrix == null) {
                drawable.draw(canvas)
                return
            } else {
                // save and restore undo the concatenated matrix so that later drawing on this
                // canvas is unaffected.
                canvas.save()
                canvas.concat(imageMatrix)
                drawable.draw(canvas)
                canvas.restore()
                return
            }
        }
        // Reuse the cached bitmap while the drawable and view size are unchanged and the bitmap is
        // still alive; the corner and border setters drop it by clearing lastDrawable.
        val bitmap: Bitmap? = if (drawable != lastDrawable) {
            renderToBitmap(drawable, computeDrawBounds())
        } else {
            val weakReference = cachedBitmap
            if (weakReference == null) {
                renderToBitmap(drawable, computeDrawBounds())
            } else {
                val cached = weakReference.get()
                // A recycled bitmap cannot be drawn, so it is re-rendered just like a collected
                // one.
                if (cached == null || cached.isRecycled || cached.width != imageView.width || cached.height != imageView.height) {
                    renderToBitmap(drawable, computeDrawBounds())
                } else {
                    cachedBitmap?.get()
                }
            }
        }
        if (bitmap != null) {
            // The buffer spans the whole view, so it is drawn at the origin with no paint.
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null)
        }
    }

    fun getImageView(): ImageView {
        return if (m__m != null && m__m!!.isRedirect(16)) {
            m__m!!.invocationDispatch(16, this, *EmptyArray.EMPTY) as ImageView
        } else imageView
    }

    fun setCornerRadius(radius: Int) {
        if (m__m != null && m__m!!.isRedirect(12)) {
            m__m!!.invocationDispatch(12, this, radius)
        } else {
            // Every x and y radius gets the same value.
            Arrays.fill(cornerRadii, radius.toFloat())
            // Forces draw to re-render even though the drawable itself has not changed.
            lastDrawable = null
        }
    }

    /**
     * Strokes a rounded rect along the content bounds, inside a layer saved over those bounds.
     * Does nothing when strokeWidth is zero or less.
     */
    private fun drawBorder(canvas: Canvas, rect: Rect) {
        if (m__m != null && m__m!!.isRedirect(6)) {
            m__m!!.invocationDispatch(6, this, canvas, rect)
        } else if (strokeWidth > 0) {
            val rectF = RectF(rect)
            canvas.saveLayer(rectF, paint)
            // The stroke is drawn into the new layer with DST_ATOP, and the layer is composited
            // back onto the buffer at restore.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
            // drawMask leaves the paint white, so the border colour has to be applied again here.
            paint.color = strokeColor
            path.reset()
            path.addRoundRect(rectF, cornerRadii, Path.Direction.CW)
            paint.style = Paint.Style.STROKE
            canvas.drawPath(path, paint)
            canvas.restore()
        }
    }

    /**
     * Renders the rounded image into the buffer and records it as the cache. Returns null, leaving
     * the previous cache untouched, when the view has no size yet or no buffer can be obtained.
     */
    private fun renderToBitmap(drawable: Drawable, rect: Rect): Bitmap? {
        if (m__m != null && m__m!!.isRedirect(3)) {
            return m__m!!.invocationDispatch(3, this, drawable, rect) as Bitmap?
        }
        val width = imageView.width
        val height = imageView.height
        if (width <= 0 || height <= 0) {
            return null
        }
        val obtainBuffer = obtainBuffer
        if (obtainBuffer == null) {
            return null
        }
        val canvas = Canvas(obtainBuffer)
        // Pooled and reused buffers still hold old pixels, so they are cleared to fully
        // transparent first.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // Order matters. The mask must exist before the content because SRC_ATOP keeps source
        // pixels only where the destination already has alpha, and the border comes last so it
        // sits on top.
        drawMask(canvas, rect)
        drawContent(drawable, canvas)
        drawBorder(canvas, rect)
        // Records which drawable the buffer now shows; draw compares against this to decide
        // whether to reuse the buffer.
        lastDrawable = imageView.drawable
        cachedBitmap = WeakReference(obtainBuffer)
        return obtainBuffer
    }

    var borderWidth: Int
        get() = if (m__m != null && m__m!!.isRedirect(8)) {
            m__m!!.invocationDispatch(8, this, *EmptyArray.EMPTY) as Int
        } else strokeWidth

        set(width) {
            if (m__m != null && m__m!!.isRedirect(9)) {
                m__m!!.invocationDispatch(9, this, width)
            } else {
                strokeWidth = width
                // The paint's stroke width is kept in step here because drawBorder does not set
                // it.
                paint.strokeWidth = width.toFloat()
                // Invalidates the cached render.
                lastDrawable = null
            }
        }

    private fun drawContent(drawable: Drawable, canvas: Canvas) {
        if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this, drawable, canvas)
            return
        }
        // SRC_ATOP keeps the content only over the opaque mask pixels, which is what rounds the
        // corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap ?: return
            // FIT_XY stretches the whole bitmap over the whole view. The same stretch is used as
            // the fallback when no image matrix is available.
            if (imageView.scaleType == ImageView.ScaleType.FIT_XY) {
                canvas.drawBitmap(
                    bitmap,
                    Rect(0, 0, bitmap.width, bitmap.height),
                    Rect(
                        0, 0, imageView.width,
                        imageView.height
                    ), paint
                )
                return
            }
            val imageMatrix = imageMatrix
            if (imageMatrix == null) {
                canvas.drawBitmap(
                    bitmap,
                    Rect(0, 0, bitmap.width, bitmap.height),
                    Rect(
                        0, 0, imageView.width,
                        imageView.height
                    ), paint
                )
                return
            } else {
                // The matrix places the bitmap as ImageView would for the current scale type,
                // including the cropping done by CENTER_CROP.
                canvas.drawBitmap(bitmap, imageMatrix, paint)
                return
            }
        } else if (drawable is ColorDrawable) {
            val color = drawable.color
            // SRC_IN fills the colour only where the mask was drawn, leaving the corners
            // transparent.
            canvas.drawColor(color, PorterDuff.Mode.SRC_IN)
        }
    }

    private fun drawMask(canvas: Canvas, rect: Rect) {
        if (m__m != null && m__m!!.isRedirect(5)) {
            m__m!!.invocationDispatch(5, this, canvas, rect)
            return
        }
        path.reset()
        paint.xfermode = null
        // -1 is opaque white. Only its alpha matters, since the content is drawn over it with
        // SRC_ATOP.
        paint.color = -1
        val rectF = RectF(rect)
        path.addRoundRect(rectF, cornerRadii, Path.Direction.CW)
        paint.style = Paint.Style.FILL
        // For a single closed round rect, even-odd fills the same area as the default rule.
        path.fillType = Path.FillType.EVEN_ODD
        canvas.drawPath(path, paint)
    }

    var borderColor: Int
        get() = if (m__m != null && m__m!!.isRedirect(10)) {
            m__m!!.invocationDispatch(10, this, *EmptyArray.EMPTY) as Int
        } else strokeColor

        set(@ColorInt color) {
            if (m__m != null && m__m!!.isRedirect(11)) {
                m__m!!.invocationDispatch(11, this, color)
            } else {
                strokeColor = color
                // drawBorder applies strokeColor again before stroking, so the stored field is
                // what actually reaches the border.
                paint.color = color
                lastDrawable = null
            }
        }

    /**
     * The parameter order is top-left, top-right, bottom-left, bottom-right, which differs from
     * the array order. Each corner's x and y radii get the same value.
     */
    fun setCornerRadii(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        if (m__m != null && m__m!!.isRedirect(13)) {
            m__m!!.invocationDispatch(13, this, topLeft, topRight, bottomLeft, bottomRight)
            return
        }
        // Radii are x/y pairs in top-left, top-right, bottom-right, bottom-left order
        cornerRadii[0] = topLeft.toFloat()
        cornerRadii[1] = topLeft.toFloat()
        cornerRadii[2] = topRight.toFloat()
        cornerRadii[3] = topRight.toFloat()
        cornerRadii[4] = bottomRight.toFloat()
        cornerRadii[5] = bottomRight.toFloat()
        cornerRadii[6] = bottomLeft.toFloat()
        cornerRadii[7] = bottomLeft.toFloat()
        // Invalidates the cache so the new corners get rendered.
        lastDrawable = null
    }

    /**
     * This does not invalidate the cache; the pool is only used the next time a new buffer is
     * needed.
     */
    fun setBitmapPool(pool: BitmapPool) {
        if (m__m != null && m__m!!.isRedirect(14)) {
            m__m!!.invocationDispatch(14, this, pool)
            return
        }
        this.bitmapPool = pool
    }

    companion object {
        /**
         * When set, and when isRedirect returns true for a method's index, each method passes its
         * arguments to invocationDispatch and returns that result instead of running its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
