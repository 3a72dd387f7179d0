/*
 * Lays out header, content and footer children and scrolls them vertically: TOP-gravity children
 * sit above the visible area as a header, BOTTOM-gravity children sit below it as a footer, and
 * CENTER_VERTICAL children fill the view. Scrolling, nested-scrolling and touch calls are
 * forwarded to one lazily built ScrollHelper. The helper reads the header and footer heights from
 * onLayout through lambdas, and asks scrollFilter which children move. onLayout shifts the
 * filtered children by the helper's current offset, so the position is applied again on every
 * layout pass. Helper callbacks reach this view as its single listener and are passed on to every
 * registered ScrollListener.
 */
package app.recycler

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParent3
import app.ui.widget.core.R
import com.landaren.sora.widget.utils.ScrollHelper
import com.landaren.sora.widget.utils.ScrollHelper.FlingMode
import com.landaren.sora.widget.utils.ScrollHelper.ScrollListener

/**
 * Acts as nested-scroll parent and child at all three interface levels; each of those overrides
 * hands its arguments to scrollHelper unchanged and returns its result.
 */
open class NestedScrollFrameLayout : FrameLayout, NestedScrollingParent, NestedScrollingParent2, NestedScrollingParent3, NestedScrollingChild, NestedScrollingChild2, NestedScrollingChild3,
    ScrollListener {

    /**
     * Tallest visible TOP-gravity child from the last layout, clamped to this view's height; only
     * onLayout writes it.
     */
    var headerHeight: Int = 0
        private set
    /**
     * Tallest visible BOTTOM-gravity child from the last layout, clamped the same way as
     * headerHeight.
     */
    var footerHeight: Int = 0
        private set
    /**
     * Id-to-view memo used by findCachedView; stays null until the first lookup.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * Built on first access, which happens inside the constructor when attributes are given. The
     * bounds are passed as lambdas, so the helper reads the values from the latest onLayout rather
     * than the zeros present at construction.
     */
    private val scrollHelper: ScrollHelper by lazy {
        ScrollHelper(this, { footerHeight }, { -headerHeight }, {0}, ::scrollFilter).apply {
            setScrollListener(this@NestedScrollFrameLayout)
        }
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?): this(context, attributeSet, 0)

    /**
     * Without an AttributeSet no styled attributes are read, and every property keeps its
     * initializer or helper default.
     */
    constructor(context: Context, attributeSet: AttributeSet?, style: Int): super(context, attributeSet, style) {
        attributeSet?.also {
            context.obtainStyledAttributes(it, R.styleable.DecoratorLayout, style, 0).run {
                keepContent = getBoolean(R.styleable.DecoratorLayout_isKeepContent, false)
                setSelfFirst(getBoolean(R.styleable.DecoratorLayout_isSelfFirst, false))
                nestedScrollEnable = getBoolean(R.styleable.DecoratorLayout_nestedScrollEnable, true)
                flingMode = FlingMode.values()[getInt(R.styleable.DecoratorLayout_flingMode, FlingMode.UP.ordinal)]
                // flingMode must be assigned first, because this falls back to its ordinal; e.g.
                // flingMode attribute 2 with no nestedFlingMode attribute gives both modes ordinal
                // 2.
                nestedFlingMode = FlingMode.values()[getInt(R.styleable.DecoratorLayout_nestedFlingMode, flingMode.ordinal)]
                recycle()
            }
        }
    }

    /**
     * When true, scrollFilter keeps CENTER_VERTICAL children from being shifted, so only header
     * and footer move. It is read on each layout and filter call, so a change applies from the
     * next pass.
     */
    var keepContent = false

    /**
     * Duplicates are allowed, so a listener added twice is called twice per event, and
     * removeScrollListener drops one occurrence.
     */
    private val scrollListeners = ArrayList<ScrollListener>()

    var nestedScrollEnable: Boolean
        get() = scrollHelper.isEnabled
        set(value) {
            scrollHelper.isEnabled = value
        }

    var flingMode: FlingMode
        get() = scrollHelper.touchFlingMode
        set(value) {
            scrollHelper.touchFlingMode = value
        }

    var nestedFlingMode: FlingMode
        get() = scrollHelper.nestedFlingMode
        set(value) {
            scrollHelper.nestedFlingMode = value
        }

    var lockScroll: Boolean
        get() = scrollHelper.isScrollLocked
        set(value) {
            scrollHelper.isScrollLocked = value
        }

    val isScrolling: Boolean
        get() = scrollHelper.isOverScroll

    val scrollOffset: Int
        get() = scrollHelper.currentOffset

    override fun computeScroll() {
        scrollHelper.computeScroll()
    }

    /**
     * Goes through the helper's scrollToDefault, while releaseScroll uses its fling path.
     */
    fun resetScroll() {
        scrollHelper.scrollToDefault()
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return scrollHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return scrollHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int, consumed: IntArray) {
        scrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return scrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int): Boolean {
        return scrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return scrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {
        return scrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    /**
     * Fling-based counterpart of resetScroll.
     */
    fun releaseScroll() {
        scrollHelper.flingToDefault()
    }

    override fun getNestedScrollAxes(): Int {
        return scrollHelper.nestedScrollAxes
    }

    override fun hasNestedScrollingParent(): Boolean {
        return scrollHelper.hasNestedScrollingParent()
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return scrollHelper.hasNestedScrollingParent(type)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return scrollHelper.isNestedScrollingEnabled
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // FrameLayout gets the first say; because || short-circuits, the helper sees the event
        // only when super returns false.
        return super.onInterceptTouchEvent(event) || scrollHelper.onInterceptTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Reset on each pass and rebuilt as the maximum over the children, so a header that
        // shrinks or turns GONE lowers the bound.
        headerHeight = 0
        footerHeight = 0

        val currentHeight = height
        val currentWidth = width

        // The current offset is kept and the scrolled children are laid out shifted by it, so the
        // scroll position survives each layout pass.
        val offset = scrollHelper.currentOffset

        // Top-gravity children sit above the content as header, bottom-gravity ones below it as footer
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null && child.visibility != GONE) {
                // Clamped to this view, so a header or footer never counts as taller than the view
                // itself.
                var 右 = Math.min(child.measuredWidth, currentWidth)
                var 底 = Math.min(child.measuredHeight, currentHeight)
                var 顶 = 0
                val layoutParams = child.layoutParams as LayoutParams
                // Only the vertical gravity bits decide placement, and every child starts at left
                // 0. Any other vertical gravity keeps 顶 = 0 and its clamped size without being
                // remeasured.
                when (layoutParams.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                    Gravity.CENTER_VERTICAL -> {
                        顶 = 0

                        // A content child that does not already match this view exactly is
                        // remeasured with EXACTLY specs, so it covers the whole view.
                        if (底 != currentHeight || 右 != currentWidth) {
                            child.measure(MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY))
                            右 = currentWidth
                            底 = currentHeight
                        }
                    }
                    Gravity.TOP -> {
                        // The header lies fully above the top edge; e.g. a 120 px header in a 1000
                        // px view spans -120..0 before shifting.
                        顶 = -底

                        if (headerHeight < 底) {
                            headerHeight = 底
                        }
                    }
                    Gravity.BOTTOM -> {
                        // The footer starts at the bottom edge; e.g. an 80 px footer in a 1000 px
                        // view spans 1000..1080 and sets footerHeight to 80.
                        顶 = currentHeight

                        if (footerHeight < 底) {
                            footerHeight = 底
                        }
                    }
                }
                // Children rejected by scrollFilter stay put and the others move against the
                // offset; e.g. offset -50 places the 120 px header at -70..50.
                val shift = if (scrollFilter(child)) offset else 0
                child.layout(0, 顶 - shift, 右, 顶 + 底 - shift)
            }
        }
    }

    /**
     * The flag is stored only in the helper and is not used anywhere else here.
     */
    fun setSelfFirst(value: Boolean) {
        scrollHelper.isSelfFirst = value
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return scrollHelper.onNestedFling(target, velocityX, velocityY, consumed)
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        return scrollHelper.onNestedPreFling(target, velocityX, velocityY)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        scrollHelper.onNestedPreScroll(target, dx, dy, consumed, type)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        scrollHelper.onNestedPreScroll(target, dx, dy, consumed)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        scrollHelper.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        scrollHelper.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        scrollHelper.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        scrollHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        scrollHelper.onNestedScrollAccepted(child, target, axes)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // The framework's over-scroll callback is redirected to the helper's animated scrollTo.
        scrollHelper.scrollToAnimated(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The framework's scroll-change callback is reported to the helper.
        scrollHelper.onScroll(l, t, oldl, oldt)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return scrollHelper.onStartNestedScroll(child, target, axes, type)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
        return scrollHelper.onStartNestedScroll(child, target, axes)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        scrollHelper.onStopNestedScroll(target, type)
    }

    override fun onStopNestedScroll(target: View) {
        scrollHelper.onStopNestedScroll(target)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // As in onInterceptTouchEvent, the helper only gets the event when FrameLayout's own
        // handling returns false.
        return super.onTouchEvent(event) || scrollHelper.onTouchEvent(event)
    }

    /**
     * scrollBy adds x and y to the current position and passes the result on to scrollTo.
     */
    override fun scrollBy(x: Int, y: Int) {
        // The vertical base is the helper's offset, not View.scrollY, while the horizontal base is
        // scrollX; e.g. offset 30 with y 10 requests 40.
        scrollHelper.scrollTo(scrollX + x, scrollHelper.currentOffset + y)
    }

    override fun scrollTo(x: Int, y: Int) {
        // Does not call super, so the view's own scrollX and scrollY are not set here.
        scrollHelper.scrollTo(x, y)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        scrollHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return scrollHelper.startNestedScroll(axes, type)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return scrollHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll(type: Int) {
        scrollHelper.stopNestedScroll(type)
    }

    override fun stopNestedScroll() {
        scrollHelper.stopNestedScroll()
    }

    /**
     * 处理Child不可消耗

     * @return true if this view allows the scroll
     */
    private fun scrollFilter(view: View): Boolean {
        // With keepContent off, every child scrolls.
        if (!keepContent) return true

        val layoutParams = view.layoutParams
        // Only FrameLayout params carry gravity; a child with any other params always scrolls.
        if (layoutParams is LayoutParams)  {
            return (layoutParams.gravity and Gravity.VERTICAL_GRAVITY_MASK) != Gravity.CENTER_VERTICAL
        }
        return true
    }

    fun setScrollOffsets(x: Int, y: Int) {
        // Uses the helper's fling path rather than its immediate scrollTo.
        scrollHelper.flingTo(x, y)
    }

    fun addScrollListener(listener: ScrollListener) {
        scrollListeners.add(listener)
    }

    fun removeScrollListener(listener: ScrollListener) {
        scrollListeners.remove(listener)
    }

    override fun onScrollStateChanged(scrollState: ScrollHelper.ScrollState) {
        // Listeners are called in registration order.
        scrollListeners.forEach { it.onScrollStateChanged(scrollState) }
    }

    override fun onOffsetChanged(x: Int, y: Int) {
        scrollListeners.forEach { it.onOffsetChanged(x, y) }
    }

    /**
     * A found view is memoized by id until clearCache. A null result is stored too, but it
     * triggers a new findViewById on every call, so a view added later is still found, while a
     * cached view removed later is still returned.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearCache() {
        // Empties the map but keeps the instance; does nothing before the first lookup.
        viewCache?.clear()
    }
}
