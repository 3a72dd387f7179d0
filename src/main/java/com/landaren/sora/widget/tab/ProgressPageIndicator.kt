/*
 * Draws a row of page dots in which the selected page is a wider rounded bar that can fill with
 * progress, and keeps it in step with a ViewPager or ViewPager2. The view holds no drawing state
 * of its own: each public property forwards to the PointsDrawable, which it shows as its image.
 * Pager callbacks call onPageScrolled, which moves the bar by recomputing only its paths, or
 * onPageCountChanged, which changes the dot count and redoes the whole layout. The drawable
 * reports an unscaled intrinsic size, and each time its bounds change it scales a working copy of
 * its options to fit and recomputes its start point and paths.
 */
package com.landaren.sora.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.landaren.sora.R
import java.lang.ref.WeakReference

class ProgressPageIndicator : AppCompatImageView {

    private val pointsDrawable = PointsDrawable()
    /**
     * Both pager adapters share this view's page count and handlers through lambdas and function
     * references, so either can be attached without other wiring.
     */
    private val pageChangeListener = PageChangeListener({pageCount}, ::onPageScrolled, ::onPageCountChanged)
    private val pageCallback = PageChangeCallback({pageCount}, ::onPageScrolled, ::onPageCountChanged)
    private val pageCount: Int
        get() = pointCount

    /**
     * Weak, so detachPager can only unregister while the previous pager is still reachable through
     * this reference.
     */
    private var pagerRef: WeakReference<Any>? = null

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Without XML attributes the drawable keeps its own defaults (pointCount 0, radius 5,
        // weight 5, spacing 10). With attributes, any size attribute left out becomes 0 and
        // pointCount falls back to 5.
        attrs?.let { attributeSet ->
            context.obtainStyledAttributes(attributeSet, R.styleable.ProgressPageIndicator, defStyleAttr, 0)
                .apply {
                    defaultPointColor = getColor(R.styleable.ProgressPageIndicator_indicator_defaultPointColor, Color.BLACK)
                    selectedPointColor = getColor(R.styleable.ProgressPageIndicator_indicator_selectedPointColor, Color.BLACK)
                    progressBarColor = getColor(R.styleable.ProgressPageIndicator_indicator_progressBarColor, Color.BLACK)
                    defaultStrokeColor = getColor(R.styleable.ProgressPageIndicator_indicator_defaultStrokeColor, Color.BLACK)
                    selectedStrokeColor = getColor(R.styleable.ProgressPageIndicator_indicator_selectedStrokeColor, Color.BLACK)
                    strokeWith = getDimensionPixelSize(R.styleable.ProgressPageIndicator_indicator_strokeWith, 0).toFloat()
                    pointRadius = getDimensionPixelSize(R.styleable.ProgressPageIndicator_indicator_pointRadius, 0)
                    selectedPointWeight = getFloat(R.styleable.ProgressPageIndicator_indicator_selectedPointWeight, 5f)
                    spaceWidth = getDimensionPixelSize(R.styleable.ProgressPageIndicator_indicator_spaceWidth, 0)

                    pointCount = getInteger(R.styleable.ProgressPageIndicator_indicator_pointCount, 5)
                    progress = getFloat(R.styleable.ProgressPageIndicator_indicator_progress, 0f)
                    selectedIndex = getInteger(R.styleable.ProgressPageIndicator_indicator_selectedIndex, 0)
                    offsetProgress = getFloat(R.styleable.ProgressPageIndicator_indicator_offsetProgress, 0f)
                    isAutoZoom  = getBoolean(R.styleable.ProgressPageIndicator_indicator_isAutoZoom, true)
                    // The stored integer is used as an index into Gravity.values(), so the XML
                    // values must follow the enum order LEFT, RIGHT, CENTER.
                    gravity = Gravity.values()[getInt(R.styleable.ProgressPageIndicator_indicator_gravity, Gravity.CENTER.ordinal)]
                    recycle()
                }
        }

        setImageDrawable(pointsDrawable)
        // Computes the start point and paths right away; before the view is laid out the bounds
        // may still be empty, and onBoundsChange repeats this once real bounds arrive.
        pointsDrawable.refresh()
    }

    fun attachViewPager(viewPager: ViewPager) {
        // Detaching first keeps the listener from staying registered on a previously attached
        // pager of either kind.
        detachPager()
        pagerRef = WeakReference(viewPager)
        pageChangeListener.pager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        // Adopts the adapter's count only when it differs, which avoids a needless relayout; with
        // no adapter the current pointCount is kept.
        viewPager.adapter?.let { if (it.count != pageCount) onPageCountChanged(it.count) }
    }

    fun attachViewPager2(viewPager: ViewPager2) {
        detachPager()
        pagerRef = WeakReference(viewPager)
        pageCallback.pager = viewPager
        viewPager.registerOnPageChangeCallback(pageCallback)
        viewPager.adapter?.let { if (it.itemCount != pageCount) onPageCountChanged(it.itemCount) }
    }

    /**
     * Recomputes only the bar and clip paths from the current scaled options; when size, count or
     * options change, updateLayout must be used instead.
     */
    fun updateSelection() {
        pointsDrawable.computePaths()
        invalidate()
    }

    fun onPageCountChanged(count: Int) {
        pointCount = count
        updateLayout()
    }

    /**
     * The pager reports the page on the left plus a fraction from 0 to 1 toward the next one, and
     * the drawable slides the bar by that fraction of one dot step.
     */
    fun onPageScrolled(index: Int,  offset: Float) {
        selectedIndex = index
        offsetProgress = offset
        updateSelection()
    }

    /**
     * Every property below reads and writes the drawable directly; none of them redraws or
     * relayouts, so after setting them call updateSelection or updateLayout.
     */
    var defaultPointColor: Int
        get() = pointsDrawable.defaultPointColor
        set(value) = pointsDrawable.let { it.defaultPointColor = value }
    var defaultStrokeColor: Int
        get() = pointsDrawable.defaultStrokeColor
        set(value) = pointsDrawable.let { it.defaultStrokeColor = value }

    var gravity: Gravity
        get() = pointsDrawable.gravity
        set(value) = pointsDrawable.let { it.gravity = value }
    var offsetProgress: Float
        get() = pointsDrawable.offsetProgress
        set(value) = pointsDrawable.let { it.offsetProgress = value }
    var pointCount: Int
        get() = pointsDrawable.pointCount
        set(value) = pointsDrawable.let { it.pointCount = value }
    var progress: Float
        get() = pointsDrawable.progress
        set(value) = pointsDrawable.let { it.progress = value }
    var progressBarColor
        get() = pointsDrawable.progressBarColor
        set(value) = pointsDrawable.let { it.progressBarColor = value }
    var selectedIndex: Int
        get() = pointsDrawable.selectedIndex
        set(value) = pointsDrawable.let { it.selectedIndex = value }
    var selectedPointColor: Int
        get() = pointsDrawable.selectedPointColor
        set(value) = pointsDrawable.let { it.selectedPointColor = value }
    var selectedStrokeColor: Int
        get() = pointsDrawable.selectedStrokeColor
        set(value) = pointsDrawable.let { it.selectedStrokeColor = value }
    var pointRadius: Int
        get() = pointsDrawable.pointOption.pointRadius
        set(value) = pointsDrawable.let { it.pointOption.pointRadius = value }
    var selectedPointWeight: Float
        get() = pointsDrawable.pointOption.selectedPointWeight
        set(value) = pointsDrawable.let { it.pointOption.selectedPointWeight = value }
    var spaceWidth: Int
        get() = pointsDrawable.pointOption.spaceWidth
        set(value) = pointsDrawable.let { it.pointOption.spaceWidth = value }
    var strokeWith
        get() = pointsDrawable.pointOption.strokeWith
        set(value) = pointsDrawable.let { it.pointOption.strokeWith = value }
    var isAutoZoom
        get() = pointsDrawable.autoZoom
        set(value) = pointsDrawable.let { it.autoZoom = value }

    fun detachPager() {
        // Matches on the runtime type because a single reference holds either pager kind; if it
        // was never set or has been cleared, nothing is unregistered.
        when(val pager = pagerRef?.get()){
            is ViewPager -> pager.removeOnPageChangeListener(pageChangeListener)
            is ViewPager2 -> pager.unregisterOnPageChangeCallback(pageCallback)
        }
    }

    fun updateLayout() {
        // ImageView skips a call that passes the drawable it already holds, so clearing it first
        // makes it read the new intrinsic size again and request a layout.
        setImageDrawable(null)
        setImageDrawable(pointsDrawable)
        pointsDrawable.refresh()
        invalidate()
    }

    enum class Gravity{
        LEFT, RIGHT, CENTER
    }

    class PointsDrawable : Drawable() {

        /**
         * Top-left corner of the first dot inside the bounds, already shifted by gravity and
         * stroke; set by computeBounds and used by computePaths and draw.
         */
        private var startX = 0
        private var startY = 0
        private val paint = Paint().apply {
            isAntiAlias = true
            isDither = true
        }
        var pointCount = 0
        var progress = 0f
        var selectedIndex = 0
        var offsetProgress = 0f
        var defaultPointColor = Color.BLACK
        var selectedPointColor = Color.BLACK
        var progressBarColor = Color.BLACK
        var defaultStrokeColor = Color.BLACK
        var selectedStrokeColor = Color.BLACK
        /**
         * Options as configured; scaledOption is the copy fitted to the bounds, and all drawing
         * uses that copy.
         */
        val pointOption = PointOption()
        private val scaledOption = PointOption()
        var autoZoom = true
        var gravity: Gravity = Gravity.CENTER

        // runtime variable
        private val barRect = RectF()
        private val barClipPath = Path()
        private val pointsClipPath = Path()

        /**
         * Total width is one step for each dot except the last, plus the selected bar's width,
         * because the bar takes the last slot's place. Defaults with 5 points: diameter 10, step
         * 20, bar 50, so 20*4+50 = 130 by 10.
         */
        private fun measure(option: PointOption): Point {
            val height = option.diameter
            val step = option.pointStep
            val width = step * (pointCount - 1) + option.selectedWidth.toInt()
            return Point(width, height)
        }

        fun computeBounds(){
            scaledOption.copyFrom(pointOption)
            var measureSize = measure(scaledOption)
            // Shrinks to fit by dividing sizes by overflow/available. With 130 wanted and 65
            // available the factor is 2, giving radius 2 and spacing 5, so the width becomes
            // 9*4+20 = 56. Height is checked after width, using the already-scaled result.
            if(autoZoom){
                if(measureSize.x > bounds.width()) {
                    scaledOption.scale(measureSize.x * 1f / bounds.width())
                    measureSize = measure(scaledOption)
                }
                if(measureSize.y > bounds.height()) {
                    scaledOption.scale(measureSize.y * 1f / bounds.height())
                    measureSize = measure(scaledOption)
                }
            }

            val strokeWidth = scaledOption.strokeWith
            val strokeOffset = (strokeWidth * 0.5f).toInt()
            startX = when (gravity) {
                Gravity.LEFT -> bounds.left
                // Example: bounds 200 wide from 0 with content 130 gives startX 35, plus half the
                // stroke.
                Gravity.CENTER -> (bounds.width() - measureSize.x) / 2 + bounds.left
                Gravity.RIGHT -> bounds.right - measureSize.x
            } + strokeOffset
            startY = ((bounds.height() - measureSize.y) / 2 + bounds.top + strokeWidth).toInt()
            // The bar is 2*radius high, and as wide as selectedWidth minus both stroke widths, so
            // its outline stroke stays inside the measured width. Only its size is set here;
            // computePaths moves it.
            barRect.set(0f, 0f, scaledOption.selectedWidth - strokeWidth * 2, scaledOption.pointRadius * 2f)
        }

        fun computePaths(){
            val step = scaledOption.pointStep
            // Offsets outside 0 to 1 are clamped, so the bar never moves more than one step past
            // selectedIndex. Example: step 20, index 1, offset 0.5 puts barLeft at startX + 30.
            val offset = (step * offsetProgress.clamp(0f, 1f)).toInt()
            val barLeft = startX + selectedIndex * step + offset
            barRect.offsetTo(barLeft.toFloat(), startY.toFloat())
            val radius = scaledOption.pointRadius.toFloat()
            barClipPath.reset()
            // barClipPath keeps the progress fill inside the bar's rounded shape.
            barClipPath.addRoundRect(barRect.left, barRect.top, barRect.right, barRect.bottom, radius, radius, Path.Direction.CW)
            val strokeOffset = scaledOption.strokeWith / 2
            pointsClipPath.reset()
            // The same shape grown by half a stroke on every side, so the outline of any dot under
            // the bar is clipped out along with its fill.
            pointsClipPath.addRoundRect(barRect.left - strokeOffset, barRect.top - strokeOffset, barRect.right + strokeOffset, barRect.bottom + strokeOffset, radius, radius, Path.Direction.CW)
        }

        fun refresh(){
            computeBounds()
            computePaths()
        }

        /**
         * Fill, then outline, with the same circle; (x, y) is the circle's top-left corner, so the
         * center is offset by the radius.
         */
        private fun drawPoint(canvas: Canvas, x: Int, y: Int) {
            val radius = scaledOption.pointRadius.toFloat()
            paint.strokeWidth = 0f
            paint.style = Paint.Style.FILL
            paint.color = defaultPointColor
            canvas.drawCircle(x + radius, y + radius, radius, paint)
            paint.strokeWidth = scaledOption.strokeWith
            paint.style = Paint.Style.STROKE
            paint.color = defaultStrokeColor
            canvas.drawCircle(x + radius, y + radius, radius, paint)
        }

        private fun drawBar(canvas: Canvas) {
            val radius = scaledOption.pointRadius.toFloat()
            paint.strokeWidth = 0f
            paint.style = Paint.Style.FILL
            paint.color = selectedPointColor
            // Draws in three layers: the full bar in the selected color, the progress part clipped
            // to the bar, then the outline on top.
            canvas.drawRoundRect(barRect, radius, radius, paint)
            val save = canvas.save()
            canvas.clipPath(barClipPath)
            paint.color = progressBarColor
            // Progress is a fraction of the bar width; 0.4 on a 50-pixel bar fills 20 pixels from
            // the left.
            var progressWidth = barRect.width() * progress
            canvas.drawRoundRect(barRect.left, barRect.top, barRect.left + progressWidth, barRect.bottom, radius, radius, paint)
            // Restores the clip so the outline is not cut at the bar's edge.
            canvas.restoreToCount(save)
            paint.strokeWidth = scaledOption.strokeWith
            paint.style = Paint.Style.STROKE
            paint.color = selectedStrokeColor
            canvas.drawRoundRect(barRect, radius, radius, paint)
        }

        override fun draw(canvas: Canvas) {
            var x = startX
            val y = startY
            val save = canvas.save()
            // 裁掉选中条区域，圆点不绘制在其下方
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Before API 26 this uses clipPath with Region.Op.DIFFERENCE; later levels use
                // clipOutPath, which does the same thing.
                canvas.clipPath(pointsClipPath, Region.Op.DIFFERENCE)
            }else{
                canvas.clipOutPath(pointsClipPath)
            }
            for(index in 0 until pointCount) {
                drawPoint(canvas, x, y)
                var step = scaledOption.pointStep
                if(index == selectedIndex){
                    // After the selected index the next dot moves over by the bar's extra width.
                    // The bar itself is drawn over that gap, so dots stay out of the way while the
                    // bar slides.
                    step += scaledOption.selectedWidth.toInt() - scaledOption.diameter
                }
                x += step
            }
            canvas.restoreToCount(save)

            // An out-of-range selectedIndex, such as one left after the page count shrank, still
            // draws the dots but no bar.
            if(selectedIndex in 0 until pointCount){
                drawBar(canvas)
            }
        }

        /**
         * Uses the unscaled options, so the view asks for the full configured size and shrinking
         * happens only when the given bounds are smaller.
         */
        override fun getIntrinsicHeight(): Int {
            return measure(pointOption).y
        }

        override fun getIntrinsicWidth(): Int {
            return measure(pointOption).x
        }

        /**
         * Every resize refits the scaled options and recomputes the positions and paths.
         */
        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            refresh()
        }

        /**
         * The single shared paint is used for every dot, bar and outline, so alpha and color
         * filter apply to all of them.
         */
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Suppress("DEPRECATION")
        override fun getOpacity(): Int = PixelFormat.TRANSPARENT

        /**
         * Example: 1.3 becomes 1 and -0.2 becomes 0.
         */
        private fun Float.clamp(min: Float, max: Float): Float = if (this < min) min else if (this > max) max else this

        class PointOption(
            var strokeWith: Float = 0f,
            var pointRadius: Int = 5,
            var selectedPointWeight: Float = 5f,
            var spaceWidth: Int = 10
        ) {
            /**
             * The stroke counts on both sides: radius 5 with stroke 2 gives a diameter of 14.
             */
            val diameter get() = ((pointRadius + strokeWith) * 2).toInt()
            val pointStep get() = diameter + spaceWidth
            /**
             * The bar is selectedPointWeight dot radii wide on each side of its center, plus both
             * strokes; with radius 5, weight 5 and no stroke it is 50.
             */
            val selectedWidth get() = (pointRadius * selectedPointWeight) * 2 + strokeWith * 2

            /**
             * The weight is a ratio and is not scaled. Radius and spacing are truncated to whole
             * pixels, so the scaled result can come out a little smaller than the factor alone
             * gives.
             */
            fun scale(factor: Float) {
                strokeWith /= factor
                pointRadius = (pointRadius / factor).toInt()
                spaceWidth = (spaceWidth / factor).toInt()
            }

            /**
             * Copies each field, so scaling the copy never changes the configured options.
             */
            fun copyFrom(option: PointOption) {
                strokeWith = option.strokeWith
                pointRadius = option.pointRadius
                selectedPointWeight = option.selectedPointWeight
                spaceWidth = option.spaceWidth
            }
        }
    }

    class PageChangeListener(private val pageCountProvider: () -> Int,
                             private val onPageChanged: (Int, Float) -> Unit,
                             private val onPageCountChanged: (Int) -> Unit) : ViewPager.OnPageChangeListener {

        var pager: ViewPager? = null

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            onPageChanged(position, positionOffset)
        }

        /**
         * Resets the bar to the selected page with no offset, then asks the pager for its current
         * count. A missing pager or adapter counts as 0 pages.
         */
        override fun onPageSelected(position: Int) {
            onPageChanged(position, 0f)
            val currentPageCount = pager?.let { it.adapter?.count ?: 0 } ?: 0
            if (pageCountProvider() != currentPageCount) {
                onPageCountChanged(currentPageCount)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            //no op
        }
    }

    class PageChangeCallback(private val pageCountProvider: () -> Int,
                             private val onPageChanged: (Int, Float) -> Unit,
                             private val onPageCountChanged: (Int) -> Unit): ViewPager2.OnPageChangeCallback() {

        var pager: ViewPager2? = null

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            onPageChanged(position, positionOffset)
        }

        /**
         * Only compares the page count with the pager's; the bar's position comes from
         * onPageScrolled.
         */
        override fun onPageSelected(position: Int) {
            val currentPageCount = pager?.let { it.adapter?.itemCount ?: 0 } ?: 0
            if (pageCountProvider() != currentPageCount) {
                onPageCountChanged(currentPageCount)
            }
        }
    }
}
