/*
 * Drives vertical scrolling of a ViewGroup's children by one integer offset, which applyOffset
 * clamps to bounds read from providers and applies by moving each child that passes scrollFilter
 * with offsetTopAndBottom. Touch events enter through onInterceptTouchEvent and onTouchEvent,
 * which wait for the touch slop and then either start a vertical drag or forgo the gesture. Drags
 * and nested scrolls pass through scrollByDelta into applyOffset, which moves the children,
 * forwards any clamped-off remainder to the nested-scrolling parent and notifies scrollListener.
 * Flings and animations run on an OverScroller and advance only when the host calls computeScroll
 * each frame. The class is both a nested-scrolling parent to a scrolling child and a
 * nested-scrolling child of its own parent, and both roles share currentOffset, scrollState and
 * touchState.
 */
package com.landaren.sora.widget.utils

import android.graphics.PointF
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller

import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ScrollHelper(
    private val target: ViewGroup,
    private val maxScrollOffsetProvider: () -> Int,
    private val minScrollOffsetProvider: () -> Int,
    private val defaultScrollOffsetProvider: () -> Int,
    private val scrollFilter: (View) -> Boolean = { true }
) : NestedScrollingParent,
    NestedScrollingParent2,
    NestedScrollingParent3,
    NestedScrollingChild,
    NestedScrollingChild2, NestedScrollingChild3 {

    // Starts at the default provider's value, read once at construction; only applyOffset and
    // setOffset change it.
    var currentOffset = defaultOffset
        private set

    // fling 过程中使用的上下边界
    private var maxOffset = maxScrollOffset
    // Both start at the full range; startFling narrows them for each direction, and applyOffset
    // reads them only while scrollState is FLING.
    private var minOffset = minScrollOffset

    // Told of every applyOffset result, including moves of zero, and of every setScrollState call.
    var scrollListener: ScrollListener? = null

    // When true, onTouchEvent and onInterceptTouchEvent return false and onStartNestedScroll
    // refuses, so neither touch nor a nested child starts scrolling.
    var scrollLocked = false


    /**
     * Indicate scrolling state
     */
    enum class ScrollState {
        /** Scroller is idle */
        IDLE,

        /** Scroller is being dragged or touch and hold */
        SCROLL,

        /** Scroller has entered a fling / settle state */
        FLING
    }

    // None until the gesture passes touchSlop; Scroll once this helper owns a vertical drag; Forgo
    // after horizontal movement wins, after which onTouchEvent ignores events until UP or CANCEL
    // resets to None.
    enum class TouchState {
        None,
        Scroll,
        Forgo;

        fun isScroll(): Boolean = this == Scroll
    }


    // Directions a fling may take; negate swaps UP and DOWN and leaves NONE and BOTH unchanged,
    // which onNestedPreFling uses.
    enum class FlingMode {
        NONE, UP, DOWN, BOTH;

        fun isFlingDown(): Boolean = this == DOWN || this == BOTH

        fun isFlingUp(): Boolean = this == UP || this == BOTH

        fun negate(): FlingMode = when (this) {
            UP -> DOWN
            DOWN -> UP
            else -> this
        }
    }

    private val lastTouch = PointF()
    // Created on first use, so target.context is read only after construction.
    private val scroller: OverScroller by lazy { OverScroller(target.context) }
    private val touchSlop: Int by lazy { ViewConfiguration.get(target.context).scaledTouchSlop }
    private val minFlingVelocity: Int by lazy {
        ViewConfiguration.get(
            target.context
        ).scaledMinimumFlingVelocity
    }
    private val maxFlingVelocity: Int by lazy {
        ViewConfiguration.get(
            target.context
        ).scaledMaximumFlingVelocity
    }

    // Only a change into Scroll has a side effect: setScrollState(SCROLL), which opens a touch
    // nested scroll with the parent. Leaving Scroll does not touch scrollState; later calls such
    // as endDrag or computeScroll set it back.
    private var touchState = TouchState.None
        private set(value) {
            val oldValue = field
            field = value
            if (oldValue != value) {
                when (value) {
                    TouchState.Scroll -> {
                        setScrollState(ScrollState.SCROLL)
                    }
                    TouchState.None -> {

                    }
                    TouchState.Forgo -> {

                    }
                }
            }
        }


    // applyOffset checks for FLING to choose the narrowed fling bounds and the nested scroll type
    // it reports.
    private var scrollState = ScrollState.IDLE
    // Obtained on demand by obtainVelocityTracker and released by resetTouchState when a gesture
    // ends.
    private var velocityTracker: VelocityTracker? = null

    // Scratch consumed array for the onNestedScroll overloads whose callers pass none; the full
    // overload works from the difference against its value on entry, so leftover values do not
    // matter.
    private val consumedBuffer = IntArray(2)

    // Receives what the own parent consumes in dispatchNestedPreScroll before it is added to the
    // child's consumed array.
    private val nestedConsumed = IntArray(2)
    // Filled by dispatchNestedScroll with how far the own parent moved this view in the window;
    // onNestedScroll adds it to the remainder.
    private val windowOffsetBuffer = IntArray(2)

    // Mode handed to startFling when a drag ends with the finger lifted.
    var touchFlingMode: FlingMode = FlingMode.BOTH

    // NONE makes onStartNestedScroll refuse non-touch nested scrolls; its isFlingUp and
    // isFlingDown answers gate onNestedPreFling.
    var nestedFlingMode: FlingMode = FlingMode.BOTH

    private var activeFlingMode: FlingMode = FlingMode.BOTH

    // Lets touch nested scrolls in onNestedPreScroll move freely within the bounds instead of only
    // toward the default, and lets onNestedPreFling try to claim a fling.
    var overScroll = false

    // Read only by onStartNestedScroll; touch handling does not check it.
    var enabled = true

    // Pointer whose coordinates drive the drag; replaced by onPointerUp and
    // findActivePointerIndex.
    private var activePointerId = 0



    // Ends the touch gesture without changing scrollState and releases the velocity tracker.
    private fun resetTouchState() {
        touchState = TouchState.None
        recycleVelocityTracker()
    }

    // With shouldApply the offset goes through applyOffset, so it is clamped, children move and
    // the listener hears of it; without it only currentOffset is overwritten, unclamped, with
    // nothing moved or notified.
    fun setOffset(
        shouldApply: Boolean = true,
        offset: Int = defaultOffset
    ) {
        if (shouldApply) {
            applyOffset(0, offset, 0, currentOffset)
        } else {
            currentOffset = offset
        }
    }

    fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Even while ignoring events, UP or CANCEL resets touchState so the next gesture starts
        // from None.
        if (scrollLocked || touchState == TouchState.Forgo) {
            if (ev?.actionMasked == MotionEvent.ACTION_UP || ev?.actionMasked == MotionEvent.ACTION_CANCEL) {
                resetTouchState()
            }
            return false
        } else when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                lastTouch.set(pointerX(ev), pointerY(ev))

                // A DOWN during a running fling or animation stops it where it is and claims the
                // gesture at once, without waiting for the slop.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    scroller.computeScrollOffset()
                    touchState = TouchState.Scroll
                }

            }
            MotionEvent.ACTION_MOVE -> {
                // Velocity samples are recorded only while dragging, so the move that crosses the
                // slop is not among them.
                if (touchState.isScroll()) {
                    obtainVelocityTracker().addMovement(ev)
                }
                onTouchMove(pointerX(ev), pointerY(ev))
            }
            MotionEvent.ACTION_UP -> {
                if (touchState.isScroll()) {
                    obtainVelocityTracker().addMovement(ev)
                }
                endDrag()
            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancel ends the gesture without a fling.
                onTouchCancel(pointerX(ev), pointerY(ev))
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(ev)
            }
            null -> {
            }
        }
        return true
    }

    // Both coordinate readers use the active pointer, falling back as findActivePointerIndex does.
    private fun pointerY(ev: MotionEvent): Float {
        return ev.getY(findActivePointerIndex(ev))
    }

    private fun pointerX(ev: MotionEvent): Float {
        return ev.getX(findActivePointerIndex(ev))
    }

    // 找不到当前活动手指时回退到第一根手指
    private fun findActivePointerIndex(ev: MotionEvent): Int {
        var pi = ev.findPointerIndex(activePointerId)
        if (pi < 0) {
            pi = 0
            // Adopting the first pointer's id makes later events follow that pointer too.
            activePointerId = ev.getPointerId(0)
        }
        return pi
    }

    // When the active pointer lifts, tracking moves to another pointer and old velocity samples
    // are dropped.
    private fun onPointerUp(ev: MotionEvent) {
        // Only lifting the active pointer matters; lifting another leaves tracking unchanged.
        if (ev.getPointerId(ev.actionIndex) == activePointerId) {
            // Picks index 1 when index 0 lifts and index 0 otherwise, which is the remaining
            // pointer when two are down.
            val newIndex = if (ev.actionIndex == 0) 1 else 0
            activePointerId = ev.getPointerId(newIndex)
            // Restarting lastTouch at the new pointer keeps the next move from jumping by the
            // distance between the fingers.
            lastTouch.set(ev.getX(newIndex), ev.getY(newIndex))
            obtainVelocityTracker().clear()
        }
    }

    private fun onTouchMove(x: Float, y: Float) {
        //滑动之间的差值，可以有手指滑动的方向！
        val dy = (y - lastTouch.y + 0.5f).toInt()
        // While dragging, lastTouch advances every event, so dy is the step since the last move;
        // before that it stays at the DOWN point, so dy and dx measure the whole distance for the
        // slop test. Example: y 110.7 against lastTouch.y 100 gives 11.
        if (touchState.isScroll()) {
            lastTouch.set(x, y)
            scrollByDelta(dy)
        } else if (touchState == TouchState.None) {
            val dx = (x - lastTouch.x + 0.5f).toInt()

            //滑动超过最小滑动距离，且未开始嵌套滑动，则给自己！
            if (abs(dy) > touchSlop && (getNestedScrollAxes() and ViewCompat.SCROLL_AXIS_VERTICAL == 0)) {
                //如果滑动方向没有开启嵌套滑动，则自己滑动
                touchState = TouchState.Scroll
                lastTouch.set(x, y)
                // Stops ancestors from intercepting the rest of the gesture once this helper
                // claims it.
                target.parent?.requestDisallowInterceptTouchEvent(true)

                //水平滑动超过最小滑动距离，则放弃处理
            } else if (abs(dx) > touchSlop) {
                // Vertical is tested first, so a move past both slops becomes a drag unless a
                // vertical nested scroll is running; otherwise horizontal movement hands the
                // gesture away until it ends.
                touchState = TouchState.Forgo
            }
        }
    }

    private fun onTouchCancel(x: Float, y: Float) {
        resetTouchState()
    }

    // Watches events before children see them and returns true once touchState is Scroll, claiming
    // the gesture for the host.
    fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (scrollLocked) return false
        // Already dragging: keep intercepting without further bookkeeping.
        if (touchState.isScroll()) return true

        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                lastTouch.set(pointerX(ev), pointerY(ev))
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    scroller.computeScrollOffset()
                    touchState = TouchState.Scroll
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchState.isScroll())
                    obtainVelocityTracker().addMovement(ev)
                onTouchMove(pointerX(ev), pointerY(ev))
            }
            // Because of the early return above no drag is active here, so endDrag only resets the
            // touch state.
            MotionEvent.ACTION_UP -> {
                endDrag()
            }
            MotionEvent.ACTION_CANCEL -> {
                onTouchCancel(pointerX(ev), pointerY(ev))
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(ev)
            }

            null -> {

            }
        }

        return touchState == TouchState.Scroll
    }

    // Sets the offset to pendingOffset clamped, then moves children by the change from fromOffset.
    // Example: fromOffset 100, pendingOffset 130, max 120 gives currentOffset 120, consumed 20
    // (children shift up 20 px) and unconsumed 10, which is dispatched to the own nested parent.
    fun applyOffset(
        distance: Int,
        pendingOffset: Int,
        source: Int,
        fromOffset: Int,
    ) {
        val flinging = scrollState == ScrollState.FLING

        // During a fling the direction-specific bounds from startFling apply; otherwise the full
        // provider range does.
        val max = if (flinging) maxOffset else maxScrollOffset
        val min = if (flinging) minOffset else minScrollOffset

        currentOffset = pendingOffset

        if (currentOffset > max) currentOffset = max
        if (currentOffset < min) currentOffset = min


        val consumed = currentOffset - fromOffset//计算实际滑动的值
        val unconsumed = pendingOffset - currentOffset
        if (consumed == 0) {
            // A fling that hits its bound stops the scroller, so computeScroll can fall to IDLE.
            if (flinging && !scroller.isFinished) {
                scroller.abortAnimation()
            }
        } else {
            // A positive consumed moves children up by that many pixels; children rejected by
            // scrollFilter stay put.
            for (i in 0 until childCount) {
                target.getChildAt(i)?.takeIf { scrollFilter(it) }?.run {
                    offsetTopAndBottom(-consumed)
                }
            }
        }

        // Only the clamped-off part goes to the own parent, typed as fling or touch to match
        // scrollState.
        if (unconsumed != 0)
            dispatchNestedScroll(
                0,
                consumed,
                0,
                unconsumed,
                windowOffsetBuffer,
                if (flinging) ViewCompat.TYPE_NON_TOUCH else ViewCompat.TYPE_TOUCH,
                nestedConsumed
            )

        // Called even when nothing moved, with consumed 0.
        scrollListener?.onOffsetChanged(consumed, currentOffset)
    }

    // Advances a running fling or animation one frame by jumping to the scroller's current Y and
    // asking for another frame; once the scroller ends and no drag is active, scrollState falls to
    // IDLE.
    fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            applyOffset(0, scroller.currY, 0, currentOffset)
            invalidateTarget()
        } else if (!touchState.isScroll()) {
            setScrollState(ScrollState.IDLE)
        }
    }

    // Relative form of scrollTo; the move is immediate and clamped.
    fun scrollBy(scrollStart: Int, scrollDistance: Int) =
        scrollTo(scrollStart, currentOffset + scrollDistance)

    // Jumps straight to the absolute offset scrollDistance through applyOffset, without animation.
    fun scrollTo(
        scrollStart: Int,
        scrollDistance: Int
    ) {
        applyOffset(0, scrollDistance, 0, currentOffset)
    }

    /**
     * 从currentOffset平滑滚动到scrollY
     * */
    private fun animateScrollTo(scrollY: Int) {
        this.activeFlingMode = FlingMode.BOTH
        // Runs in SCROLL rather than FLING state, so applyOffset clamps each frame to the full
        // provider range; computeScroll must run each frame for it to progress.
        scroller.startScroll(0, currentOffset, 0, scrollY - currentOffset)

        invalidateTarget()
        setScrollState(ScrollState.SCROLL)
    }

    /**
     * 如果正在动画中，则直接应用偏移，fromTouch为true时回弹；否则调用scrollTo
     */
    fun scrollToAnimated(
        scrollStart: Int, scrollDistance: Int,
        animate: Boolean,
        fromTouch: Boolean
    ) {
        if (!scroller.isFinished) {
            applyOffset(0, scrollDistance, 0, currentOffset)
            if (fromTouch) {
                // Bounces back into 0..maxScrollOffset from the offset just applied.
                scroller.springBack(0, currentOffset, 0, 0, 0, maxScrollOffset)
            }
            invalidateTarget()
        } else {
            scrollTo(scrollStart, scrollDistance)
        }
    }

    // Animates to the absolute offset scrollDistance via animateScrollTo.
    fun flingTo(
        scrollStart: Int, scrollDistance: Int
    ) {
        animateScrollTo(scrollDistance)
    }


    // Both read the default provider at call time; one jumps, the other animates.
    fun scrollToDefault() = scrollTo(0, defaultOffset)

    fun flingToDefault() = flingTo(
        0, defaultOffset
    )

    // Moves the offset opposite to a touch-style delta and returns the actual change. Example:
    // offset 50, delta 30 requests 20; unclamped it returns -30, and with a minimum of 40 it
    // returns -10.
    private fun scrollByDelta(
        offset: Int
    ): Int {
        val scrollStart = currentOffset
        applyOffset(0, scrollStart - offset, 0, scrollStart)
        return currentOffset - scrollStart
    }

    private fun setScrollState(state: ScrollState) {
        // Entering SCROLL or FLING starts a vertical touch or non-touch nested scroll toward the
        // parent; entering IDLE stops both.
        if (state != scrollState && state != ScrollState.IDLE) {
            startNestedScroll(
                ViewCompat.SCROLL_AXIS_VERTICAL,
                if (state == ScrollState.FLING) ViewCompat.TYPE_NON_TOUCH else ViewCompat.TYPE_TOUCH
            )
        } else if (state != scrollState) {
            stopNestedScroll(ViewCompat.TYPE_TOUCH)
            stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
        }
        scrollState = state
        // The listener is told on every call, even when the state is unchanged.
        scrollListener?.onScrollStateChanged(scrollState)

    }


    // Turns a finished drag into a fling or spring-back; if neither starts, scrollState drops to
    // IDLE.
    private fun endDrag() {
        if (touchState.isScroll()) {
            val tracker = obtainVelocityTracker()
            // Units of 1000 give pixels per second, capped at the system maximum fling velocity.
            tracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
            val yVelocity = tracker.getYVelocity(activePointerId).toInt()
            val fling = startFling(yVelocity, touchFlingMode)
            if (!fling) setScrollState(ScrollState.IDLE)
        }
        resetTouchState()
    }

    // velocityY is in touch terms: positive means the finger moved down, which lowers the offset.
    // Example: default 0, range -200..300, offset 150, velocityY 2000: bounds become 0..300, the
    // scroller flings toward -200 with velocity -2000, and applyOffset stops it at 0. Returns true
    // when a fling or spring-back started.
    private fun startFling(velocityY: Int, mode: FlingMode): Boolean {
        // 根据方向限制fling时的边界
        if (velocityY > 0) {
            minOffset = defaultOffset
            maxOffset = maxScrollOffset
        }
        if (velocityY < 0) {
            maxOffset = defaultOffset
            minOffset = minScrollOffset
        }
        // Zero velocity keeps the bounds from the previous fling and goes to the spring-back
        // check.
        if (abs(velocityY) > minFlingVelocity) {
            val velocity = -velocityY
            // A fast fling starts only if the offset has room in that direction within the full
            // range.
            if ((velocity < 0 && currentOffset > minScrollOffset) || (velocity > 0 && currentOffset < maxScrollOffset)) {

//                超过最小fling速度则使用fling！
                scroller.fling(0, currentOffset, 0, velocity, 0, 0, minScrollOffset, maxScrollOffset, 0, 0)
                activeFlingMode = mode
                invalidateTarget()
                setScrollState(ScrollState.FLING)
                return true
            }
        } else if (scroller.springBack(0, currentOffset, 0, 0, minScrollOffset, maxScrollOffset)) {
//            不到最小fling速度则使用springBack！
            activeFlingMode = mode
            // springBack returned true, meaning the offset lies outside min..max and is being
            // pulled back.
            invalidateTarget()
            setScrollState(ScrollState.FLING)
            return true
        }
        // Reached on a slow release inside the range, or a fast release with no room to move.
        return false
    }

    // Schedules a redraw on the next animation frame; the scroller advances only when
    // computeScroll runs.
    private fun invalidateTarget() = target.postInvalidateOnAnimation()


    // dOffset is the consumed change from applyOffset; totalOffset is the new currentOffset.
    interface ScrollListener {

        fun onOffsetChanged(
            dOffset: Int,
            totalOffset: Int
        )

        fun onScrollStateChanged(state: ScrollState)
    }

    // The parent helper records the nested axes accepted from a child; the child helper talks to
    // this view's own nested-scrolling parent. Both are bound to the target view.
    private val nestedParentHelper: NestedScrollingParentHelper by lazy { NestedScrollingParentHelper(target) }
    private val nestedChildHelper: NestedScrollingChildHelper by lazy { NestedScrollingChildHelper(target) }

    // In these overrides the parameter target shadows the field, so target.isEnabled checks the
    // scrolling descendant, not the host view group.
    override fun onStartNestedScroll(
        child: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        if (scrollLocked) return false
        if (!enabled) return false
        if (!target.isEnabled) return false
        //只接受竖直方向的嵌套滑动
        if ((axes and ViewCompat.SCROLL_AXIS_VERTICAL) == 0) return false
        // Touch scrolls are accepted; non-touch ones only when nestedFlingMode is not NONE.
        return type != ViewCompat.TYPE_NON_TOUCH || nestedFlingMode != FlingMode.NONE

    }

    // A child starting to scroll stops any running animation, enters SCROLL and opens a touch
    // nested scroll with this view's own parent.
    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
        setScrollState(ScrollState.SCROLL)
        nestedParentHelper.onNestedScrollAccepted(child, target, axes, type)
        // Repeats the start toward the own parent as a touch scroll, limited to the vertical axis.
        startNestedScroll(axes and ViewCompat.SCROLL_AXIS_VERTICAL)

    }

    //onNestedPreScroll/onNestedFling从子view处接收事件，实现嵌套滑动！
    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Read once so the provider is not called again in each branch.
        val defaultOffset = defaultOffset
        // Negated so scrollByDelta adds dy to the offset: dy 40 raises the offset by 40 when
        // unclamped.
        var delta = -dy
        // Without overScroll, or for non-touch (fling) scrolls, this view only consumes movement
        // that brings the offset back toward the default and never past it. Example: currentOffset
        // 50, default 20, delta 40 gives min(40, 30) = 30, stopping exactly at the
        // default.
        if (!overScroll || type == ViewCompat.TYPE_NON_TOUCH) {
            delta = when {
                delta > 0 && currentOffset > defaultOffset -> min(delta, currentOffset - defaultOffset)
                delta < 0 && currentOffset < defaultOffset -> max(delta, currentOffset - defaultOffset)
                else -> 0
            }
        }
        if (delta != 0) {
            // scrollByDelta returns the offset change, which equals the consumed dy in the child's
            // sign: dy -40 limited to a 30 move records -30.
            consumed[1] = scrollByDelta(delta)
        }

        // Whatever is left is offered to the own parent before the child scrolls it.
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], nestedConsumed, null)) {
            consumed[0] += nestedConsumed[0]
            consumed[1] += nestedConsumed[1]

        }
    }

    // Called after the child's fling; velocityY is negated into touch terms, and if the child
    // already consumed the fling, it runs with mode NONE.
    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        if (startFling(-velocityY.toInt(), if (consumed) FlingMode.NONE else nestedFlingMode)) {
            // The own parent is told the fling was consumed here.
            dispatchNestedFling(velocityX, velocityY, true)
            return true
        }
        return dispatchNestedFling(velocityX, velocityY, consumed)
    }

    // A zero velocity with overScroll still calls startFling, which then only springs back an
    // offset outside the range.
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        val velocity = -velocityY.toInt()
        // With overScroll, the pre-fling starts with the negated mode unless nestedFlingMode
        // does not allow the velocity's direction.
        var handled = overScroll
        if (velocityY > 0 && !nestedFlingMode.isFlingUp()) handled = false
        if (velocityY < 0 && !nestedFlingMode.isFlingDown()) handled = false
        handled = handled && startFling(velocity, nestedFlingMode.negate())
        return if (handled) handled else dispatchNestedPreFling(velocityX, velocityY)
    }

    // These nested-child methods delegate to nestedChildHelper, which talks to this view's own
    // parent.
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedChildHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = nestedChildHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int) = startNestedScroll(axes, ViewCompat.TYPE_TOUCH)

    override fun startNestedScroll(axes: Int, type: Int): Boolean =
        nestedChildHelper.startNestedScroll(axes, type)

    override fun stopNestedScroll() = nestedChildHelper.stopNestedScroll()

    override fun stopNestedScroll(type: Int) = nestedChildHelper.stopNestedScroll(type)

    override fun hasNestedScrollingParent(): Boolean = nestedChildHelper.hasNestedScrollingParent()

    override fun hasNestedScrollingParent(type: Int): Boolean =
        nestedChildHelper.hasNestedScrollingParent(type)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ) = nestedChildHelper.dispatchNestedScroll(
        dxConsumed,
        dyConsumed,
        dxUnconsumed,
        dyUnconsumed,
        offsetInWindow
    )

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean = nestedChildHelper.dispatchNestedScroll(
        dxConsumed,
        dyConsumed,
        dxUnconsumed,
        dyUnconsumed,
        offsetInWindow,
        type
    )

    // The helper's result is discarded, as this overload returns nothing.
    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
        consumed: IntArray
    ) {
        nestedChildHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type,
            consumed
        )
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean = nestedChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean =
        nestedChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean =
        nestedChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        nestedChildHelper.dispatchNestedPreFling(velocityX, velocityY)

    // The legacy overloads treat the call as touch or pass the type through, using the shared
    // consumedBuffer.
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        onNestedScroll(
            target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH, consumedBuffer
        )
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
    ) {
        onNestedScroll(
            target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumedBuffer
        )
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {

        // Non-touch leftovers from a child's fling are ignored.
        if (type != ViewCompat.TYPE_TOUCH) return
        val before = consumed[1]
        // The own parent gets the first claim on the leftover.
        dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, windowOffsetBuffer, type, consumed
        )

        // Example: dyUnconsumed 30 with the parent taking 10 leaves 20; consumed grows by 20 and
        // scrollByDelta(-20) raises the offset by up to 20.
        var unconsumed = dyUnconsumed - (consumed[1] - before)
        if (consumed[1] == before) {
            // If the parent consumed nothing, the window shift it reported is added to the
            // remainder.
            unconsumed = dyUnconsumed + windowOffsetBuffer[1]
        }

        // The full remainder is reported as consumed; scrollByDelta may still clamp the actual
        // move.
        consumed[1] += unconsumed
        scrollByDelta(-unconsumed)

    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean =
        onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH)

    // Axes of the nested scroll this view currently hosts; onTouchMove leaves vertical drags to
    // the child while this includes vertical.
    override fun getNestedScrollAxes(): Int = nestedParentHelper.nestedScrollAxes

    override fun onStopNestedScroll(target: View) = onStopNestedScroll(target, ViewCompat.TYPE_TOUCH)

    // After the parent helper is released, IDLE is set only if no fling or animation is still
    // running.
    override fun onStopNestedScroll(target: View, type: Int) {
        nestedParentHelper.onStopNestedScroll(target, type)
        if (scroller.isFinished) setScrollState(ScrollState.IDLE)

    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) =
        onNestedScrollAccepted(child, target, axes, ViewCompat.TYPE_TOUCH)

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) =
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH)

    // The bounds and the default are read from the providers on every access, so they may change
    // between frames.
    private val maxScrollOffset: Int
        get() = maxScrollOffsetProvider()

    private val minScrollOffset: Int
        get() = minScrollOffsetProvider()

    private val defaultOffset: Int
        get() = defaultScrollOffsetProvider()

    private val childCount: Int
        get() = target.childCount

    // Reuses the current tracker or obtains one, so a drag feeds a single tracker until it is
    // recycled.
    private fun obtainVelocityTracker(): VelocityTracker =
        velocityTracker ?: VelocityTracker.obtain().also {
            velocityTracker = it
        }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }
}
