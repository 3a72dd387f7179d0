/*
 * A horizontally scrolling tab strip. It measures one child view per tab, lays them out in a row
 * shifted by its own scrollOffset, and scales the selected tab and the next one according to the
 * pager's scroll fraction. It also draws a rounded indicator that slides between those two tabs.
 * Tab count and titles come from a TabDataProvider, and views come from a TabViewProvider;
 * refreshTabs needs both. Pager callbacks reach updateScrollPosition, which animates an
 * OverScroller; computeScroll feeds each frame into onScrollChanged, which clamps the offset and
 * moves the children. Drags, flings and taps go through the touch handlers, RTL is handled by
 * mirroring tab indices onto child indices, and itemWidths, filled by onMeasure, is read by nearly
 * every other method.
 */
package com.landaren.sora.widget.tab

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.View.MeasureSpec.AT_MOST
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.getMode
import android.view.View.MeasureSpec.getSize
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import sora.R
import app.common.util.AppUtil as DpUtil

/**
 * Scrolling never changes the View's own scrollX. Each change of scrollOffset shifts every child
 * with offsetLeftAndRight, and each layout pass places the children again starting from childLeft,
 * which already subtracts scrollOffset.
 */
@SuppressLint("ResourceType")
class MiHoYoTabLayout2(context: Context, attributeSet: AttributeSet?, defStyle: Int) :
    ViewGroup(context, attributeSet, defStyle) {

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context) : this(context, null)


    /**
     * Drives both programmatic scrolls (startScroll) and flings or spring-backs; computeScroll
     * passes its currX into onScrollChanged as the new offset.
     */
    private val scroller by lazy { OverScroller(context) }
    /**
     * Slop separates a tap from a drag, and the first axis to pass it decides between
     * TouchMode.Scroll and TouchMode.Forgo in handleTouchMove.
     */
    private val scrollTouchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    /**
     * Below this speed a release does not fling; fling2 tries springBack instead.
     */
    private val minVelocity by lazy { ViewConfiguration.get(context).scaledMinimumFlingVelocity }
    private val maxVelocity by lazy { ViewConfiguration.get(context).scaledMaximumFlingVelocity }

    /**
     * 默认的滚动偏移
     */
    private val defaultScrollOffset get() = 0

    /**
     * Gap in pixels between neighbouring tabs. onMeasure counts it count - 1 times in
     * childrenWidth, and every position loop adds it after each preceding tab.
     */
    var tabSpaceWidth = 0
        set(value) {
            field = value
            requestLayout()
        }
    /** 滚动的偏移量 */
    var scrollOffset = defaultScrollOffset
        private set
    /**
     * Pointer position in pixels. While dragging, it is moved after every move so that each delta
     * is incremental. Before that, it stays at the down point, so the slop is measured from where
     * the touch began; selectTabAtTouch also uses its x as the tap location.
     */
    private val touchPoint = PointF()

    /**
     * 缩放时是否根据 tabUnderScale 调整 tab 的竖直偏移
     */
    var tabUnderScaleMode: Boolean = false
        set(value) {
            field = value
            requestLayout()
        }

    /** tabLeftMode 下，选中项左侧一项保留宽度的比例 */
    var leftFree = 0f
        set(value) {
            field = value
            requestLayout()
        }

    /** 为 true 时选中项滚动到靠左的位置，而不是居中 */
    var tabLeftMode = false
        set(value) {
            field = value
            requestLayout()
        }

    /** tabUnderScaleMode 下计算竖直偏移的除数 */
    var tabUnderScale = 2F
        set(value) {
            field = value
            requestLayout()
        }

    /** 明确Tab的具体样式 */
    var tabStyle: Style = Style.WRAP_START
        set(value) {
            field = value
            requestLayout()
        }

    /** 当前选中项 tab 的缩放大小 */
    var selectedTabScale: Float = 1f
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * None until a gesture is classified. Scroll is set once horizontal movement passes the slop,
     * or when a down event catches a running animation. Forgo is set when vertical movement passes
     * the slop first; onTouchEvent then returns super's result for the rest of the gesture.
     */
    private var touchMode: TouchMode = TouchMode.None
    /**
     * The pointer whose coordinates are read. It is reassigned when that pointer lifts, and by
     * findPointerIndexOrReset when the event no longer contains it.
     */
    private var activePointerId = 0
    private var velocityTrackerInstance: VelocityTracker? = null
    /**
     * Obtained lazily on first access; after recycleVelocityTracker clears the instance, the next
     * access obtains a fresh tracker.
     */
    private val velocityTracker: VelocityTracker
        get() {
            velocityTrackerInstance?.let { return it }
            val newTracker = VelocityTracker.obtain()
            velocityTrackerInstance = newTracker
            return newTracker
        }

    /**
     * The indicator fields use -1 style sentinels that drawIndicator interprets. A width of -1
     * spans the tab's scaled slot, a height of -1 fills the view's height, and a corner of -1
     * rounds by half the height. An offset of -1 puts the indicator at the top, -2 centres it and
     * -3 puts it at the bottom.
     */
    var indicatorWidth = DEFAULT_INDICATOR_WIDTH
    var indicatorHeight = DpUtil.dpToPx(2)
    var indicatorCorner = DEFAULT_INDICATOR_CORNER
    var indicatorOffsetY = INDICATOR_OFFSET_DEFAULT
    private val indicatorPaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
        isDither = true
    }
    /**
     * Stored only in the paint; a value of 0 makes drawIndicator skip drawing entirely.
     */
    var indicatorColor: Int
        get() = indicatorPaint.color
        set(value) {
            indicatorPaint.color = value
        }
    /**
     * Maps child index (not tab index) to measured width. It is cleared and refilled on every
     * onMeasure; any key without an entry reads as 0, so lookups past either end contribute no
     * width.
     */
    private val itemWidths = SparseIntArray()

    /**
     * FLING makes onScrollChanged use the fling bounds. IDLE is set by computeScroll once the
     * scroller finishes while not dragging, or by handleTouchUp when no fling starts.
     */
    private var scrollState = ScrollState.IDLE
    /**
     * Fraction from selectedPosition toward selectedPosition + 1, held in 0..1 by
     * updateScrollPosition; it drives both the tab scaling and the indicator's sliding.
     */
    var positionOffset = 0f
        private set
    /**
     * A tab index, not a child index. Assigning it directly does not trigger a relayout;
     * updateScrollPosition does that.
     */
    var selectedPosition = 0
    private val tabSelectListeners = arrayListOf<TabSelectListener>()
    private val pageChangeListeners = arrayListOf<PageChangeListener>()
    /**
     * Bound into the active data provider. Pager scrolling goes through updateScrollPosition, and
     * a page selection goes through setPosition, which then repeats the selection to
     * pageChangeListeners.
     */
    private val pageListener = object : PageChangeListener {
        override fun onPageScrolled2(position: Int, positionOffset: Float) {
            updateScrollPosition(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            setPosition(position)
        }
    }
    private val scrollListeners = arrayListOf<ScrollListener>()
    /**
     * Never reassigned in this class, so the lower scroll bound stays 0.
     */
    private var minScrollOffset = 0

    /** 创建和绑定 Tab View */
    private var tabViewProvider: TabViewProvider? = null

    /** 提前获取一份 childs的总宽度 */
    private var childrenWidth = 0

    /** 提供Tab具体信息的Provider，在Viewpager换页时，触发变化 */
    private var tabDataProvider: TabDataProvider? = null

    /**
     * 为 true 时指示器绘制在子 View 下方
     */
    var indicatorInBackground = false

    /**
     * Dimension attributes that are missing come back as -1, which selects the sentinel behaviours
     * of the indicator. In edit mode both providers are attached for the first time, so neither
     * attach call reloads; refreshTabs is therefore called explicitly to build the five preview
     * tabs.
     */
    init {
        // Children scrolled into the padding area remain drawn instead of being clipped at the
        // padding edge.
        clipToPadding = false
        if (attributeSet != null) {
            val ta = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.MiHoYoTabLayout2,
                defStyle,
                0
            )
            // With the default color 0, no indicator is drawn unless a color is set later.
            indicatorColor = ta.getColor(R.styleable.MiHoYoTabLayout2_indicatorColor, 0)
            indicatorCorner =
                ta.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorCorner, -1) // 圆角半径
            indicatorHeight =
                ta.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorHeight, -1) // 指示器高度
            indicatorWidth =
                ta.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorWidth, -1) // 指示器宽度
            indicatorOffsetY = ta.getDimensionPixelSize(
                R.styleable.MiHoYoTabLayout2_indicatorOffsetY,
                INDICATOR_OFFSET_DEFAULT
            ) // 指示器布局时竖直方向偏移
            tabSpaceWidth =
                ta.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_tabSpaceWidth, 0) // tab 间距
            indicatorInBackground =
                ta.getBoolean(R.styleable.MiHoYoTabLayout2_indicatorInBackground, false) // 是否绘制在背景
            selectedTabScale =
                ta.getFloat(R.styleable.MiHoYoTabLayout2_selectedTabScale, 1f) // 选中项放大倍数
            // The attribute's integer is used as an ordinal into Style.values(), so its values
            // must follow the enum's declaration order.
            tabStyle =
                Style.values()[ta.getInt(
                    R.styleable.MiHoYoTabLayout2_tabLayoutStyle,
                    tabStyle.ordinal
                )] // Tab样式
            ta.recycle()
        }

        if (isInEditMode) {
            attachDataProvider(object : TabDataProvider {
                override fun getCount(): Int {
                    return 5
                }

                override fun getTabTitle(position: Int): CharSequence {
                    return "Tab$position"
                }

                override fun setCurrentItem(position: Int) = Unit
                override fun bindPageListener(listener: PageChangeListener) = Unit
                override fun clearListener() = Unit
            })
            attachTabViewProvider(object : TabViewProvider {
                override fun createTabView(position: Int, tabName: CharSequence): View {
                    return TextView(context).apply {
                        textSize = 20f
                        text = tabName
                        gravity = Gravity.CENTER
                    }
                }

                override fun bindTab(
                    view: View,
                    position: Int,
                    tabName: CharSequence,
                    itemState: ItemState
                ) {
                    (view as? TextView)?.text = tabName
                }
            })
            refreshTabs()
        }
    }

    /** 第一个子 View 的左边界，已扣除滚动偏移 */
    private val childLeft
        get() = run {
            // Content that fits is aligned by tabStyle; content that overflows starts at
            // paddingLeft and relies on scrolling. contentWidth includes the scale extra width of
            // the selected tab and the next one, except in FILL. Example: width 1000, padding 20
            // on each side and contentWidth 600 give paddingX 640. For WRAP_CENTER the remainder
            // is 360, so the first child starts at 180 + 20 = 200, minus scrollOffset.
            val paddingX = contentWidth + paddingLeft + paddingRight // 需要的宽度多于view 宽度，就是贴边的
            when {
                paddingX < width -> {
                    when (tabStyle) {
                        Style.WRAP_CENTER -> {
                            val childWidth = contentWidth
                            val totalWidth = paddingLeft + childWidth + paddingRight
                            val remainder = width - totalWidth
                            remainder / 2 + paddingLeft
                        }
                        // End alignment follows the locale direction: right side normally, left
                        // side in RTL.
                        Style.WRAP_END -> if (isRtl()) paddingLeft else width - paddingRight - contentWidth
                        Style.WRAP_LEFT, Style.FILL -> paddingLeft
                        Style.WRAP_START -> if (isRtl()) width - paddingRight - contentWidth else paddingLeft
                        // Right-aligned whatever the direction.
                        Style.WRAP_RIGHT -> width - paddingRight - contentWidth
                    }
                }
                else -> {
                    paddingLeft
                }
            } - scrollOffset
        }

    /** 布局内容的总宽度 */
    private val contentWidth
        get() =
            if (tabStyle == Style.FILL) childrenWidth
            else childrenWidth + getScaleExtraWidth(selectedPosition) + getScaleExtraWidth(
                selectedPosition + 1
            )

    /**
     * Equal to the regular bounds here, so onScrollChanged's choice between fling and drag limits
     * currently picks the same values.
     */
    private val flingMaxValue
        get() = maxScrollOffset

    private val flingMinValue
        get() = minScrollOffset

    /**
     * In the normal mode this is the overflow, content plus padding minus width. It goes negative
     * when the content fits, and onScrollChanged then clamps the offset to the lower bound 0. In
     * tabLeftMode, the last tab can be scrolled to the left edge while leftFree of the tab before
     * it stays visible. Example: contentWidth 1200, paddingLeft 20, last two widths 100 and 120,
     * leftFree 0.5 gives 1180 - 50 - 120 = 1010.
     */
    private val maxScrollOffset
        get() = run {
            val from: Int
            val to: Int
            if (!tabLeftMode || itemWidths.size() < 2) {
                from = contentWidth + paddingLeft + paddingRight
                to = width
            } else {
                // 整个布局需要覆盖的(contentWidth - paddingLeft) 减去 倒数第二项按 leftFree 保留的宽度，再减去最后一项宽度
                from = (contentWidth - paddingLeft) - (itemWidths[itemWidths.size() - 2] * leftFree).toInt()
                to = itemWidths[itemWidths.size() - 1]
            }
            val max = from - to
            max
        }

    /**
     * Listeners first receive onPageScrolled2(position, 0) from updateScrollPosition, then
     * onPageSelected.
     */
    private fun setPosition(position: Int) {
        updateScrollPosition(position, 0f)
        pageChangeListeners.forEach {
            it.onPageSelected(position)
        }
    }

    /**
     * Only entering Scroll changes scrollState; leaving it does not, because IDLE comes from
     * handleTouchUp or computeScroll.
     */
    private fun updateTouchMode(mode: TouchMode) {
        val oldMode = touchMode
        touchMode = mode
        if (oldMode != mode && mode == TouchMode.Scroll) {
            setScrollState(ScrollState.SCROLL)
        }
    }

    /**
     * 惯性滑动，速度不足时回弹，返回是否开始了滚动
     */
    private fun fling2(velocityX: Int): Boolean {
        // The velocity is in pixels per second and is positive when the finger moves right.
        val minFlingVelocity = minVelocity
        val velocity = Math.abs(velocityX)
        if (velocity > minFlingVelocity) {
            // Either branch yields -velocityX: a finger moving right must lower scrollOffset,
            // because the content follows the finger.
            val xVel = if (velocity == velocityX) {
                velocityX * -1

            } else velocityX * -1

            // A fling starts only if there is room in that direction; otherwise the method returns
            // false and handleTouchUp sets IDLE.
            if (xVel < 0 && scrollOffset > minScrollOffset || xVel > 0 && scrollOffset < maxScrollOffset // 还有空间
            ) {

                scroller.fling(
                    scrollOffset,
                    0,
                    xVel,
                    0,
                    minScrollOffset,
                    maxScrollOffset,
                    0,
                    0,
                    0,
                    0
                )

                postInvalidateOnAnimation()
                setScrollState(ScrollState.FLING)
                return true
            }
        } else {
            // springBack returns true only when the offset lies outside the bounds, in which case
            // it animates back into them.
            if (scroller.springBack(scrollOffset, 0, minScrollOffset, maxScrollOffset, 0, 0)) {
                postInvalidateOnAnimation()
                setScrollState(ScrollState.FLING)
                return true
            }
        }

        return false
    }

    /**
     * Converts a tab index to a child index; in RTL the order is reversed.
     */
    private fun toChildIndex(tabIndex: Int): Int {
        return mirrorIndex(tabIndex)
    }

    override fun scrollBy(x: Int, y: Int) {
        scrollTo(x - scrollOffset, y - 0)
    }

    /**
     * The value x becomes the requested new scrollOffset, which onScrollChanged clamps; y is
     * ignored.
     */
    override fun scrollTo(x: Int, y: Int) {
        onScrollChanged(x, 0, scrollOffset, 0)
    }

    fun removeScrollListener(listener: ScrollListener) {
        scrollListeners.remove(listener)
    }

    fun removePageChangeListener(listener: PageChangeListener) {
        pageChangeListeners.remove(listener)
    }

    fun removeTabSelectListener(listener: TabSelectListener) {
        tabSelectListeners.remove(listener)
    }

    /**
     * Finds the distance from the first child's left edge to the target child's centre. It sums
     * the preceding widths plus gaps, then adds half the target's width and half its scale extra,
     * and subtracts half the view width to centre it. Example: widths 100, 120 and 80 with gap 10,
     * tab 2 unscaled, give 110 + 130 + 40 = 280; a view width of 400 gives 80. Nothing happens in
     * FILL or before the first layout (width 0).
     */
    fun scrollToTab(tabIndex: Int) {
        if (tabStyle == Style.FILL || width == 0) {
            return
        }
        var newScrollOffset: Int
        val mappedIndex = toChildIndex(tabIndex)
        if (mappedIndex < 0) {
            newScrollOffset = 0
        } else {
            var width = 0
            for (i in 0..mappedIndex) {
                width += if (i < mappedIndex) {
                    itemWidths[i] + tabSpaceWidth
                } else {
                    getScaleExtraWidth(tabIndex) / 2 + itemWidths[i] / 2
                }
            }
            newScrollOffset = width
        }
        startScrollTo(newScrollOffset - this.width / 2)
    }

    /**
     * Main handler for pager scrolling. The scroll target is the selected tab's centre, computed
     * the same way as in scrollToTab; positionOffset affects it only through the scale extra
     * width. The target is then shifted by paddingXX, and the method animates to it, lays the
     * children out again so that scales and bindings follow the new fraction, and redraws the
     * indicator.
     */
    fun updateScrollPosition(position: Int, positionOffset: Float) {
        this.positionOffset = min(1f, positionOffset)
        this.positionOffset = max(0f, this.positionOffset)
        selectedPosition = position
        if (tabStyle != Style.FILL && width != 0) {
            var newScrollOffset: Int
            val mappedIndex = toChildIndex(position)
            if (mappedIndex < 0) {
                newScrollOffset = 0
            } else {
                var width = 0
                for (i in 0..mappedIndex) {
                    width += if (i < mappedIndex) {
                        itemWidths[i] + tabSpaceWidth
                    } else {
                        getScaleExtraWidth(position) / 2 + itemWidths[i] / 2
                    }
                }
                newScrollOffset = width
            }

            // 左侧需要考虑导航左侧是否是留空了的，是则需要在反推时，排除左侧的空缺
            val paddingXX = if (!tabLeftMode) {
                // This is the view's width, since the local width declared above exists only
                // inside the else block; in this mode the selected tab is centred.
                width / 2
            } else {
                val firstTab = mappedIndex > 0
                // The previous tab's gap and its leftFree share stay visible on the left. Example:
                // gap 10, previous width 100 and leftFree 0.5 give 60. The first child has nothing
                // to its left, so the value is 0.
                val leftSpace = if (firstTab) (tabSpaceWidth + itemWidths[mappedIndex - 1] * leftFree) else 0f
                if (position == 0) {
                    leftSpace.toInt() + paddingLeft + getScaleExtraWidth(position)
                } else {
                    leftSpace.toInt() + getScaleExtraWidth(position)
                }
            }

            val offset = newScrollOffset - paddingXX

            startScrollTo(offset)
        }
        layoutChildren()
        invalidate()
        // Listeners receive the positionOffset parameter exactly as it arrived, not the clamped
        // property.
        pageChangeListeners.forEach {
            it.onPageScrolled2(position, positionOffset)
        }
    }

    /**
     * Animates from the current offset to the target using OverScroller's default duration. A new
     * startScroll replaces any animation already running.
     */
    private fun startScrollTo(offset: Int) {
        val dx = offset - scrollOffset
        scroller.startScroll(scrollOffset, 0, dx, 0)
        postInvalidateOnAnimation()
        setScrollState(ScrollState.SCROLL)
    }

    /**
     * Every change into a state other than IDLE starts a vertical nested scroll.
     */
    private fun setScrollState(state: ScrollState) {
        if (state != scrollState && state != ScrollState.IDLE) {
            startNestedScroll(View.SCROLL_AXIS_VERTICAL)
        }
        scrollState = state
    }

    /**
     * The argument is a finger delta in pixels; a positive delta (finger moving right) lowers the
     * offset. The method returns the change actually applied after clamping. Example: offset 50
     * with delta 80 requests -30, which is clamped to 0, so it returns -50.
     */
    fun applyScrollOffset(scrollOffset: Int): Int {
        val oldScrollOffset = this.scrollOffset
        onScrollChanged(oldScrollOffset - scrollOffset, 0, oldScrollOffset, 0)   // 触发滑动
        return this.scrollOffset - oldScrollOffset
    }

    /**
     * Existing children are removed. Tabs are rebuilt only when an earlier provider is being
     * replaced; after the first attachment, the caller must call refreshTabs.
     */
    fun attachTabViewProvider(provider: TabViewProvider): MiHoYoTabLayout2 {
        removeAllViews()
        val reload = tabViewProvider != null
        tabViewProvider = provider
        if (reload) {
            refreshTabs()
        }
        return this
    }
    /**
     * The pager's adapter must already be set, because ViewPager2Provider reads it with !! and
     * throws otherwise.
     */
    fun setupWithViewPager2(viewPager: ViewPager2, tabNameProvider: (Int) -> CharSequence): MiHoYoTabLayout2 {
        return attachDataProvider(ViewPager2Provider(viewPager, tabNameProvider))
    }


    fun setupWithViewPager(viewPager: ViewPager): MiHoYoTabLayout2 {
        return attachDataProvider(ViewPagerProvider(viewPager))
    }

    /**
     * The previous provider stops forwarding to this layout, and the internal listener is bound to
     * the new provider. Tabs are rebuilt only when an earlier provider is being replaced.
     */
    fun attachDataProvider(provider: TabDataProvider): MiHoYoTabLayout2 {
        removeAllViews()
        tabDataProvider?.clearListener()
        val reload = tabDataProvider != null
        tabDataProvider = provider
        tabDataProvider?.bindPageListener(pageListener)
        if (reload) {
            refreshTabs()
        }
        return this
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        if (direction < 0 && scrollX > 0) {
            return true
        }
        val paddingResult = childrenWidth + paddingLeft + paddingRight - width
        return direction > 0 && paddingResult > scrollX
    }

    /**
     * Called once per frame while the scroller runs; each frame applies currX and requests the
     * next frame.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            onScrollChanged(scroller.currX, 0, scrollOffset, 0)
            postInvalidateOnAnimation()
        } else if (!touchMode.isScroll()) {
            setScrollState(ScrollState.IDLE)
        }
    }

    /**
     * Drawing the indicator before or after the children decides whether it appears under or over
     * them.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (indicatorInBackground && canvas != null) {
            drawIndicator(canvas)
        }
        super.dispatchDraw(canvas)
        if (!indicatorInBackground && canvas != null) {
            drawIndicator(canvas)
        }
    }

    fun addPageChangeListener(listener: PageChangeListener) {
        pageChangeListeners.add(listener)
    }

    fun addTabSelectListener(listener: TabSelectListener) {
        tabSelectListeners.add(listener)
    }

    fun addScrollListener(listener: ScrollListener) {
        scrollListeners.add(listener)
    }

    /**
     * Time of the last down event; selectTabAtTouch ignores releases that come more than 500 ms
     * later.
     */
    private var lastTouchTime = 0L
    /**
     * During a drag, every event is intercepted. A down event while an animation runs stops the
     * animation and enters Scroll at once, so the touch catches the moving strip. Otherwise the
     * method returns true only after handleTouchMove switches to Scroll, taking the gesture away
     * from the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (touchMode.isScroll()) {
            return true
        }
        // This method JUST determines whether we want to intercept the motion.
        // If we return true, onMotionEvent will be called and we do the actual
        // scrolling there.
        ev ?: return false
        when (ev.actionMasked) {

            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = System.currentTimeMillis()
                activePointerId = ev.getPointerId(0)
                touchPoint.set(ev.getEventX(), ev.getEventY())
                if (!scroller.isFinished) { // 用户触摸时，打断动画并接管滚动事件
                    scroller.abortAnimation()
                    updateTouchMode(TouchMode.Scroll)
                    scroller.computeScrollOffset()
                } else {
                    updateTouchMode(TouchMode.None)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchMode.isScroll()) {
                    velocityTracker.addMovement(ev)
                }
                handleTouchMove(ev.getEventX(), ev.getEventY())
            }

            MotionEvent.ACTION_POINTER_UP -> {
                ev.onPointerUp()
            }

            MotionEvent.ACTION_CANCEL -> {
                resetTouch()
            }

            MotionEvent.ACTION_UP -> {
                handleTouchUp()
            }
        }
        return touchMode == TouchMode.Scroll
    }

    /**
     * Super is called only for its result. In Forgo that result is returned; in every other case
     * true is returned, so the rest of the gesture keeps arriving here.
     */
    @SuppressLint("MissingSuperCall")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val superConsume = super.onTouchEvent(ev)
        if (touchMode == TouchMode.Forgo) {
            return superConsume
        }
        if (ev == null) {
            return true
        }
        var retValue = true
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {

                lastTouchTime = System.currentTimeMillis()
                activePointerId = ev.getPointerId(0)
                touchPoint.set(ev.getEventX(), ev.getEventY())
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    scroller.computeScrollOffset()
                    updateTouchMode(TouchMode.Scroll)
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                ev.onPointerUp()
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchMode.isScroll()) {
                    velocityTracker.addMovement(ev)
                }
                handleTouchMove(ev.getEventX(), ev.getEventY())
            }

            MotionEvent.ACTION_UP -> {

                // The release point is added before handleTouchUp reads the velocity.
                if (touchMode.isScroll()) {
                    velocityTracker.addMovement(ev)
                }
                handleTouchUp()
            }

            MotionEvent.ACTION_CANCEL -> {
                handleTouchCancel(ev.getEventX(), ev.getEventY())
            }
        }
        return retValue
    }

    /**
     * The coordinates are not used; cancelling only resets the touch state.
     */
    private fun handleTouchCancel(x: Float, y: Float) {
        resetTouch()
    }

    fun handleTouchMove(x: Float, y: Float) {
        // The delta is rounded by adding 0.5 and truncating.
        val cX = (x - touchPoint.x + 0.5f).toInt()
        if (touchMode.isScroll()) {
            // Moving touchPoint after each applied delta keeps the next delta relative to this
            // event.
            touchPoint.set(x, y)
            applyScrollOffset(cX)
            return
        }

        when (touchMode) {
            TouchMode.None -> {
                // 第一次的时候做判定
                val cY = (y - touchPoint.y + 0.5f).toInt()
                // Horizontal movement is checked first, so it wins when both axes pass the slop on
                // the same event. touchPoint is reset at the decision point, so the drag does not
                // jump by the slop distance, and the parent is asked not to intercept.
                if (Math.abs(cX) > scrollTouchSlop && (nestedScrollAxes and View.SCROLL_AXIS_HORIZONTAL) == 0) { // 横向滑动超过阈值且没有横向嵌套滚动时接管
                    updateTouchMode(TouchMode.Scroll)
                    touchPoint.set(x, y)
                    parent?.requestDisallowInterceptTouchEvent(true)
                } else if (Math.abs(cY) > scrollTouchSlop) {
                    updateTouchMode(TouchMode.Forgo)
                }
            }
            else -> {
            }
        }
    }

    /**
     * While dragging, the velocity is computed in pixels per second, capped at maxVelocity, and
     * either flings or ends as IDLE. Any other release is treated as a tap. The touch state is
     * reset in both cases.
     */
    fun handleTouchUp() {
        if (touchMode.isScroll()) {
            val velocityTracker = this.velocityTracker
            velocityTracker.computeCurrentVelocity(1000, maxVelocity.toFloat())
            val xVel = velocityTracker.getXVelocity(activePointerId).toInt()
            if (!fling2(xVel)) {
                setScrollState(ScrollState.IDLE)
            }
        } else {
            selectTabAtTouch()
        }
        resetTouch()
    }

    private fun resetTouch() {
        updateTouchMode(TouchMode.None)
        recycleVelocityTracker()
    }

    fun recycleVelocityTracker() {
        velocityTrackerInstance?.recycle()
        velocityTrackerInstance = null
    }

    /**
     * The base span is the selected child's bounds widened by half its scale extra on each side,
     * which matches the slot layoutChildren reserved. The span is then interpolated toward the
     * next tab's span by positionOffset. Example: current span 100..200, next 220..300 and offset
     * 0.5 give 160..250. With a fixed width of 40, the centres 150 and 260 give 205, so the
     * indicator spans 185..225.
     */
    fun drawIndicator(canvas: Canvas) {
        if (indicatorColor == 0 || indicatorHeight == 0) {
            return
        }

        val left: Int
        val right: Int

        val leftDrawChildIndex = toChildIndex(selectedPosition)
        val rightDrawChildIndex = toChildIndex(selectedPosition + 1)

        // Nothing is drawn when no child exists at selectedPosition.
        val currentChild = getChildAt(leftDrawChildIndex) ?: return
        val extraLeftWidth = getScaleExtraWidth(selectedPosition)
        left = currentChild.left - (extraLeftWidth / 2)
        right = currentChild.right + (extraLeftWidth / 2)

        val nextLeft: Int
        val nextRight: Int

        // Without a next child (the last tab, or past the end in RTL), the indicator stays on the
        // current tab.
        if (rightDrawChildIndex in 0..childCount - 1) {
            val nextChild = getChildAt(rightDrawChildIndex)
            val extraRightWidth = getScaleExtraWidth(selectedPosition + 1)
            nextLeft = nextChild.left - (extraRightWidth / 2)
            nextRight = nextChild.right + (extraRightWidth / 2)
        } else {
            nextLeft = left
            nextRight = right
        }

        val indicatorHeight = (if (indicatorHeight == -1) height else indicatorHeight).toFloat()
        // Example: height 48 and indicator height 4 put the top at 0 for -1, at 22 for -2 and at
        // 44 for -3.
        val top = when (indicatorOffsetY) {
            -1 -> 0f
            -2 -> height / 2 - (indicatorHeight) / 2
            -3 -> height - indicatorHeight // 默认值，贴底部
            else -> indicatorOffsetY.toFloat()
        }
        val bottom = top + indicatorHeight

        val halfWidth = 0.5f
        val left2Final: Float
        val right2Final: Float
        if (left == nextLeft && right == nextRight) {

            if (indicatorWidth == DEFAULT_INDICATOR_WIDTH) {
                left2Final = left.toFloat()
                right2Final = right.toFloat()
            } else {

                val indicatorLeft = halfWidth * (right + left) - halfWidth * indicatorWidth
                val indicatorRight = indicatorLeft + indicatorWidth

                left2Final = indicatorLeft
                right2Final = indicatorRight
            }
        } else {
            if (indicatorWidth == DEFAULT_INDICATOR_WIDTH) {
                left2Final = left + ((nextLeft - left) * positionOffset)
                right2Final = right + ((nextRight - right) * positionOffset)
            } else {
                val currentIndicatorCenter = halfWidth * (left + right)
                val indicatorCenter =
                    currentIndicatorCenter + ((halfWidth * (nextLeft + nextRight) - currentIndicatorCenter) * positionOffset)

                left2Final = indicatorCenter - indicatorWidth / 2
                right2Final = indicatorCenter + indicatorWidth / 2
            }
        }

        val cornerR = (if (indicatorCorner == DEFAULT_INDICATOR_CORNER) indicatorHeight / 2f else indicatorCorner.toFloat())
        canvas.drawRoundRect(
            left2Final,
            top,
            right2Final,
            bottom,
            cornerR,
            cornerR,
            indicatorPaint
        )
    }

    /**
     * Walks the children in visual order from childLeft. Each slot is the measured width plus the
     * tab's scale extra (none in FILL), followed by the gap, and the first slot containing the
     * touch x wins. Listeners get (old selectedPosition, tapped tab) before the change, and they
     * are notified even when the tapped tab is already selected.
     */
    fun selectTabAtTouch() {
        if (System.currentTimeMillis() - lastTouchTime > 500) {
            return // otherwise too long click will trigger the selection
        }
        // Figure out view location
        val x = touchPoint.x
        var left = childLeft
        for (i in 0 until childCount) {
            val trueChildIndex = mirrorIndex(i)
            val childScrollWidth =
                itemWidths[i] + if (tabStyle == Style.FILL) 0 else getScaleExtraWidth(
                    trueChildIndex
                )
            if (left <= x && left + childScrollWidth >= x) {
                tabSelectListeners.forEach {
                    it.onTabSelected(selectedPosition, trueChildIndex)
                }

                // setCurrentItem returns Unit, so setPosition runs only when no data provider is
                // attached; otherwise the change comes back through the pager callbacks.
                tabDataProvider?.setCurrentItem(trueChildIndex) ?: setPosition(trueChildIndex)
                return
            }
            left += tabSpaceWidth + childScrollWidth
        }
    }

    fun selectTab(pos: Int) {
        when {
            // In tabLeftMode the strip selects locally without moving the pager.
            tabLeftMode -> setPosition(pos)
            else -> {
                tabDataProvider?.setCurrentItem(pos) ?: setPosition(pos)
            }
        }
    }

    /**
     * The given bounds are not used; positions come from childLeft and scrollOffset.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount < 1) {
            return
        }

        layoutChildren()
    }

    override fun onOverScrolled(x: Int, y: Int, clampedX: Boolean, clampedY: Boolean) {
        if (!scroller.isFinished) {
            onScrollChanged(x, 0, scrollOffset, 0)
            if (clampedX) {
                scroller.springBack(scrollOffset, 0, 0, maxScrollOffset, 0, 0)
            }
            postInvalidateOnAnimation()
        } else {
            scrollTo(x, y)
        }
    }

    /**
     * This is where every offset change ends up: l is the requested offset and oldl the previous
     * one. The value is clamped to the maximum first and then the minimum, so the minimum wins
     * when the maximum is negative. Children move by the difference instead of being laid out
     * again. Example: offset 100, request 130 and maximum 120 give 120, moving the children 20 px
     * left.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        val isFling = scrollState == ScrollState.FLING
        val maxScrollOffset = if (isFling) flingMaxValue else maxScrollOffset
        val minScrollOffset = if (isFling) flingMinValue else minScrollOffset
        scrollOffset = l

        if (l > maxScrollOffset) {
            scrollOffset = maxScrollOffset
        }

        if (scrollOffset < minScrollOffset) {
            scrollOffset = minScrollOffset
        }


        val scrollDiff = scrollOffset - oldl
        if (scrollDiff == 0) {
            // A fling that makes no progress, because it is pinned at a bound, is stopped.
            if (isFling && !scroller.isFinished) {
                scroller.abortAnimation()
            }
        } else {
            for (i in 0 until childCount) {
                getChildAt(i)?.offsetLeftAndRight(-scrollDiff)
            }
        }

        scrollListeners.forEach { it.onScrolled(scrollOffset, scrollDiff) }
        invalidate() // 重绘指示器
    }

    /**
     * Every child is measured again and itemWidths is refilled. In FILL with an exact width, each
     * child gets an equal exact width: with width 1000, padding 20 on each side, gap 10 and 4
     * children, that is (1000 - 40 - 30) / 4 = 232. An exact height gives children at most the
     * inner height divided by selectedTabScale, so a scaled tab fits: 60 px at scale 1.2 allows
     * 50.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        itemWidths.clear()

        val widthMode = getMode(widthMeasureSpec)
        val heightMode = getMode(heightMeasureSpec)
        var width = getSize(widthMeasureSpec)
        var height = getSize(heightMeasureSpec)

        val count = childCount
        if (count < 1) {
            // With no children, the height is 0 and the width is whatever the spec's size is.
            setMeasuredDimension(width, 0)
            return
        }

        val zero = makeMeasureSpec(0, UNSPECIFIED)
        val childWidthSpec = if (widthMode == EXACTLY && tabStyle == Style.FILL) {
            val childW = (width - paddingLeft - paddingRight - (tabSpaceWidth * (childCount - 1))) / childCount
            val childWs = makeMeasureSpec(childW, EXACTLY)
            childWs
        } else zero
        val childHeightSpec = if (heightMode == EXACTLY) makeMeasureSpec(((height - paddingTop - paddingBottom) / selectedTabScale).toInt(), AT_MOST) else zero

        var r = 0
        var mMaxChildHeight = 0
        for (i in 0 until count) {
            val child = getChildAt(i) ?: continue
            child.measure(childWidthSpec, childHeightSpec)
            itemWidths.put(i, child.measuredWidth)
            mMaxChildHeight = Math.max(mMaxChildHeight, child.measuredHeight)
            r += child.measuredWidth
        }

        r += (tabSpaceWidth * (count - 1))
        childrenWidth = r

        val desiredWidth = r + paddingLeft + paddingRight
        val desiredHeight = mMaxChildHeight + paddingTop + paddingBottom

        // AT_MOST takes the smaller of the spec size and the desired width, EXACTLY uses the spec
        // size, and UNSPECIFIED uses the desired width.
        width = when (widthMode) {
            AT_MOST -> {
                if (desiredWidth < width) width = desiredWidth
                width
            }

            EXACTLY -> {
                width
            }

            else -> desiredWidth
        }

        height = when (heightMode) {
            AT_MOST -> {
                if (desiredHeight < height) height = desiredHeight
                height
            }

            EXACTLY -> {
                height
            }

            else -> desiredHeight
        }
        setMeasuredDimension(width, height)
    }

    /**
     * View 的左右位置会因为 RTL 处理，但是 tab的索引始终按照语言习惯排列，
     * 比如 英文中 0 排在可视布局左侧1的左右
     */
    @SuppressLint("NewApi")
    private fun mirrorIndex(frontIndex: Int): Int {
        // The mapping is its own inverse. With 5 children in RTL, tab 0 maps to child 4 and child
        // 4 back to tab 0.
        return when {
            isRtl() -> childCount - 1 - frontIndex
            else -> frontIndex
        }
    }

    /**
     * Direction comes from the default locale, not from the view's layoutDirection.
     */
    private fun isRtl(): Boolean {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Children are placed in child order starting at childLeft, and each tab is rebound with its
     * current state. Every pager scroll callback therefore re-runs bindTab for all tabs. Each slot
     * keeps half the tab's scale extra on each side. Example: width 100 at scale 1.2 gives extra
     * 20, so there are 10 px on each side and the slot is 120.
     */
    private fun layoutChildren() {
        var left = childLeft

        for (i in 0 until childCount) {
            val trueChildIndex = mirrorIndex(i)
            val child: View = getChildAt(i) ?: continue

            if (tabViewProvider != null) {
                tabViewProvider!!.bindTab(
                    child,
                    trueChildIndex,
                    tabDataProvider?.getTabTitle(trueChildIndex) ?: "",
                    getItemState(trueChildIndex)
                )
            }
            // 缩放后额外占用的宽度，左右各一半
            val extraWidth = if (tabStyle == Style.FILL) 0 else getScaleExtraWidth(trueChildIndex) / 2

            val itemScale = getItemScale(trueChildIndex)
            child.scaleX = itemScale
            child.scaleY = itemScale

            // 缩放时同步调整竖直位置
            if (tabUnderScaleMode) {
                val currentScale = itemScale
                // Example: scale 1.2, height 40 and tabUnderScale 2 give (1 - 1.2) * 40 / -2 = 4,
                // moving the tab 4 px down.
                child.translationY = (1 - currentScale) * child.measuredHeight / -tabUnderScale
            }

            val h = child.measuredHeight
            val w = child.measuredWidth

            // Children are vertically centred in the whole height, padding included.
            val childTop = (height - h) / 2
            val childLeft = left + extraWidth
            val childRight = childLeft + w
            val childBottom = childTop + h

            child.layout(childLeft, childTop, childRight, childBottom)
            left = childRight + extraWidth + tabSpaceWidth
        }
    }

    /**
     * Pixels a tab occupies beyond its measured width at its current scale. It is 0 for unscaled
     * tabs and negative when the scale is below 1. Example: width 100 at scale 1.1 gives 10.
     */
    private fun getScaleExtraWidth(tabIndex: Int) =
        run {
            val childIndex = toChildIndex(tabIndex)
            (((getItemScale(tabIndex) - 1) * itemWidths[childIndex]).toInt())
        }

    /**
     * The selected tab shrinks from selectedTabScale toward 1 while the next tab grows by the same
     * share. Example: scale 1.4 and offset 0.25 give 1.3 for the selected tab and 1.1 for the
     * next. An out-of-range selectedPosition leaves every tab at 1.
     */
    private fun getItemScale(tabIndex: Int): Float {
        val leftItem = selectedPosition
        if (leftItem < 0 || leftItem >= childCount) {
            return 1f
        }

        val scale = selectedTabScale - 1f
        return when (tabIndex) {
            selectedPosition -> scale * (1f - positionOffset) + 1f
            leftItem + 1 -> scale * positionOffset + 1f

            else -> 1f
        }
    }

    /**
     * Depends only on the index, not on positionOffset: the next tab is PRESELECTED even when the
     * offset is 0.
     */
    private fun getItemState(tabIndex: Int): ItemState {
        val selectedPosition = selectedPosition
        return when (tabIndex) {
            selectedPosition -> ItemState.SELECTED
            selectedPosition + 1 -> ItemState.PRESELECTED
            else -> ItemState.GENERAL
        }
    }

    /**
     * Reads the active pointer's coordinate, switching to the first pointer if the active one has
     * left the event.
     */
    private fun MotionEvent.getEventX() = getX(findPointerIndexOrReset())
    private fun MotionEvent.getEventY() = getY(findPointerIndexOrReset())
    /**
     * Maps activePointerId to a pointer index in this event. If that pointer is gone (index < 0),
     * the first pointer becomes the active one and index 0 is returned.
     */
    private fun MotionEvent.findPointerIndexOrReset(): Int {
        val pointerIndex = findPointerIndex(activePointerId)
        if (pointerIndex < 0) {
            activePointerId = getPointerId(0)
            return 0
        }
        return pointerIndex
    }

    /** When the active pointer lifts, tracking moves to another pointer and velocity is cleared. */
    private fun MotionEvent.onPointerUp() {
        if (getPointerId(actionIndex) == activePointerId) {
            // The other pointer takes over: index 1 if the lifted pointer is at index 0, otherwise
            // index 0.
            val newIndex = if (actionIndex == 0) 1 else 0
            activePointerId = getPointerId(newIndex)
            // Moving touchPoint to the new pointer keeps the next move delta from including the
            // distance between the fingers.
            touchPoint.set(getX(newIndex), getY(newIndex))
            velocityTracker.clear()
        }
    }

    /**
     * Without both providers, all tabs are removed. Otherwise existing children are reused:
     * missing ones are added at the end, extra ones are removed from the end, and every child is
     * rebound. Example: 3 children and a count of 5 add 2; a count of 2 removes 1.
     */
    fun refreshTabs() {

        val provider = tabViewProvider
        val dataProvider = tabDataProvider
        if (provider == null || dataProvider == null) {
            removeAllViews()
            return
        }
        val count = dataProvider.getCount()

        for (index in childCount until count) {
            // The first title uses the child index; the loop below rebinds every child with its
            // mirrored tab index, which differs in RTL.
            addView(provider.createTabView(index, dataProvider.getTabTitle(index)))
        }
        while (childCount > 0 && childCount > count) {
            removeViewAt(this.childCount - 1)
        }

        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val mirrorIndex = mirrorIndex(index)
            provider.bindTab(
                child, mirrorIndex,
                dataProvider.getTabTitle(mirrorIndex),
                getItemState(mirrorIndex)
            )
        }
        requestLayout()
    }

    /**
     * createTabView runs once for each newly added child. bindTab runs on every refresh and on
     * every layoutChildren pass, including each pager scroll callback.
     */
    interface TabViewProvider {
        fun createTabView(position: Int, tabName: CharSequence): View

        fun bindTab(
            view: View,
            position: Int,
            tabName: CharSequence,
            itemState: ItemState
        )
    }

    /**
     * bindPageListener receives the layout's internal listener, and clearListener is called when
     * another provider replaces this one.
     */
    interface TabDataProvider {
        fun getCount(): Int
        fun getTabTitle(position: Int): CharSequence
        fun setCurrentItem(position: Int)
        fun clearListener()
        fun bindPageListener(listener: PageChangeListener)
    }

    interface ScrollListener {
        /**
         * offset is the clamped scrollOffset, and dx the change actually applied, which can be 0.
         */
        fun onScrolled(offset: Int, dx: Int)
    }

    interface TabSelectListener {
        /**
         * prev is the selectedPosition before the tap, and now is the tapped tab index.
         */
        fun onTabSelected(prev: Int, now: Int)
    }

    interface PageChangeListener {
        fun onPageScrolled2(
            position: Int,
            @FloatRange(from = 0.0, to = 1.0) positionOffset: Float,
        )

        fun onPageSelected(position: Int)
    }

    /**
     * Registers itself on the pager when constructed and keeps the adapter present at that moment;
     * a null page title becomes an empty string.
     */
    class ViewPagerProvider(private val viewPager: ViewPager) : TabDataProvider,
        ViewPager.OnPageChangeListener {
        private var listener: PageChangeListener? = null
        private val adapter = viewPager.adapter!!

        init {
            viewPager.addOnPageChangeListener(this)
        }

        override fun getCount() = adapter.count
        override fun getTabTitle(position: Int) = adapter.getPageTitle(position) ?: ""

        override fun setCurrentItem(position: Int) {
            viewPager.currentItem = position
        }

        override fun clearListener() {
            listener = null
        }

        override fun bindPageListener(listener: PageChangeListener) {
            this.listener = listener
        }

        override fun onPageScrollStateChanged(state: Int) = Unit
        override fun onPageScrolled(position: Int, offset: Float, offsetPixel: Int) {
            listener?.onPageScrolled2(position, offset)
        }

        override fun onPageSelected(position: Int) {
            listener?.onPageSelected(position)
        }
    }

    /**
     * Registers itself with the pager when constructed; titles come from the supplied lambda
     * rather than from the adapter.
     */
    class ViewPager2Provider(
        private val viewPager: ViewPager2,
        private val tabNameProvider: (Int) -> CharSequence,
    ) : ViewPager2.OnPageChangeCallback(), TabDataProvider {
        private var listener: PageChangeListener? = null
        private val adapter = viewPager.adapter!!
        init {
            viewPager.registerOnPageChangeCallback(this)
        }

        override fun getCount() = adapter.itemCount
        override fun getTabTitle(position: Int) = tabNameProvider.invoke(position)

        override fun setCurrentItem(position: Int) {
            // Jumps directly without a smooth scroll; the pager's callbacks still report the new
            // page to the bound listener.
            viewPager.setCurrentItem(position, false)
        }

        override fun clearListener() {
            listener = null
        }

        override fun bindPageListener(listener: PageChangeListener) {
            this.listener = listener
        }

        override fun onPageScrolled(position: Int, offset: Float, offsetPixel: Int) {
            listener?.onPageScrolled2(position, offset)
        }

        override fun onPageSelected(position: Int) {
            listener?.onPageSelected(position)
        }
    }

    enum class TouchMode {
        None,
        /**
         * The only mode in which moves change scrollOffset and the velocity is tracked.
         */
        Scroll,
        /**
         * The gesture is left to the base View handling in onTouchEvent.
         */
        Forgo;

        fun isScroll() = this == Scroll
    }

    enum class Style {
        WRAP_START, // 从左(rtl 从右)开始排，右侧不够排的会出现偏移绘制
        WRAP_LEFT, // 永远靠近左边排
        /**
         * Centres the content when it fits; content that overflows starts at the left padding.
         */
        WRAP_CENTER,
        /**
         * End side of the locale direction, used only when the content fits.
         */
        WRAP_END,
        WRAP_RIGHT, // 永远靠近右边
        FILL, // 均匀填充整个view 的宽度
    }

    enum class ScrollState {
        IDLE,
        /**
         * Used for both drags and programmatic scrolls.
         */
        SCROLL,
        /**
         * Used for flings and spring-backs; onScrollChanged aborts it when no movement remains.
         */
        FLING,
    }

    enum class ItemState {
        GENERAL,
        /**
         * Given to the tab at selectedPosition.
         */
        SELECTED,
        /**
         * Given to the tab right after the selected one.
         */
        PRESELECTED,
    }

    companion object {
        /**
         * Sentinels interpreted by drawIndicator: -1 width spans the tab and -1 corner rounds by
         * half the height. For the vertical offset, -2 centres the indicator and -3 puts it at the
         * bottom.
         */
        const val DEFAULT_INDICATOR_WIDTH = -1
        const val DEFAULT_INDICATOR_HEIGHT = -1
        const val DEFAULT_INDICATOR_CORNER = -1
        const val INDICATOR_OFFSET_CENTER = -2
        const val INDICATOR_OFFSET_DEFAULT = -3
        /**
         * Blends each ARGB channel linearly and clamps it to 0..255. Example: opaque black to
         * opaque white at 0.5 gives 127.5 per color channel, truncated to 127, with alpha staying
         * 255.
         */
        fun interpolateColor(
            startValue: Int,
            endValue: Int,
            @FloatRange(from = 0.0, to = 1.0) fraction: Float,
        ): Int {
            val startA = Color.alpha(startValue)
            val startR = Color.red(startValue)
            val startG = Color.green(startValue)
            val startB = Color.blue(startValue)
            val endA = Color.alpha(endValue)
            val endR = Color.red(endValue)
            val endG = Color.green(endValue)
            val endB = Color.blue(endValue)
            return Color.argb(
                clampChannel(lerpChannel(startA, endA, fraction), 0, 0xff),
                clampChannel(lerpChannel(startR, endR, fraction), 0, 0xff),
                clampChannel(lerpChannel(startG, endG, fraction), 0, 0xff),
                clampChannel(lerpChannel(startB, endB, fraction), 0, 0xff),
            )
        }

        /**
         * The result truncates toward zero, so for example 0 to 255 at 0.5 yields 127.
         */
        fun lerpChannel(
            start: Int,
            end: Int,
            @FloatRange(from = 0.0, to = 1.0) fraction: Float,
        ): Int = (start + ((end - start) * fraction)).toInt()

        /**
         * Keeps a channel within 0..255 even when the fraction falls outside 0..1.
         */
        fun clampChannel(value: Int, min: Int, max: Int): Int {
            return when {
                value < min -> min
                value > max -> max
                else -> value
            }
        }
    }
}
