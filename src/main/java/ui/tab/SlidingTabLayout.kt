/*
 * A horizontally scrolling strip of tab views that draws a rounded indicator bar along the bottom
 * edge and keeps it in step with a ViewPager, a ViewPager2 or a plain array of titles. Each setup
 * method sets tabCount and currentTabIndex, rebuilds the children of tabsContainer and marks the
 * selected tab. After that, pager scroll callbacks update currentTabIndex and tabOffset, which
 * updateIndicatorRect turns into indicatorRect for onDraw, and scrollToCurrentTab uses them to
 * centre the strip. In title mode there is no pager, so a click runs a 200 ms animator that moves
 * tabOffset from 0 to 1 between the old and new tab. tabCount must match the number of children
 * added, because the indicator and selection code index children by it.
 */
package ui.tab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import app.log.Logger
import app.common.base.ui.res.Colors
import app.common.base.ui.res.DecoratorLayoutAttrs
import app.common.base.ui.res.Ids
import app.common.util.AppUtil as ResUtil
import app.common.base.util.ext.setOnNoFastClickListener
import com.google.android.material.animation.AnimationUtils

/**
 * 带动画效果的TabLayout 支持ViewPager和ViewPager2
 * Support setupWithViewPager for ViewPager
 * and setupWithViewPager2 for ViewPager2
 * @see TabItem
 */
class SlidingTabLayout : HorizontalScrollView, ViewPager.OnPageChangeListener {

    /**
     * Holds every tab view and is the scroll view's only child, added in init. A child's index is
     * its tab position, and the click handlers recover that position with indexOfChild.
     */
    val tabsContainer: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * onDraw draws the indicator only when indicatorHeight and indicatorWidth are both above 0. A
     * positive indicatorWidth also gives the bar a fixed width centred on its tab instead of the
     * tab's full span.
     */
    private var indicatorHeight = 0
    private var indicatorWidth = 0
    private var indicatorColor = 0
    private var indicatorTextSize = 0f
    private var indicatorCornerRadius = 0
    /**
     * The drawable is reused for every frame. Only its colour, bounds and corner radius are reset
     * in onDraw.
     */
    private val indicatorDrawable = GradientDrawable()
    /**
     * Only left and right are used. They are in tabsContainer coordinates, and onDraw shifts them
     * by paddingLeft.
     */
    private val indicatorRect = Rect()
    /**
     * Keeps the interpolated full tab span even when indicatorRect is narrowed to indicatorWidth,
     * because scrollToCurrentTab centres on this span.
     */
    private val indicatorTargetRect = Rect()

    //Title是否需要缩放效果
    var enableTitleScaleAnimation: Boolean = false

    //当前选中tab
    private var currentTabIndex = 0

    //数字范围0~1
    private var tabOffset = 0f

    //总的Tab数量
    private var tabCount = 0
    /**
     * The last value passed to scrollTo, so that repeated scroll callbacks with the same result
     * don't scroll again.
     */
    private var lastScrollX = 0


    /**
     * 布局方式有2种:
     * 1. 每一个Tab项目铺满,剩余空间指示器下划线会跟随动画效果
     * 2. 每个Tab显示文字内容,剩余空间会是空白
     * There are two layout of TabItem
     * 1. Fill view
     * 2. Content view
     */
    var mTabItemLayoutType = 1
        set(value) {
            // The gravity applies at once, but each tab's layout params are chosen only when tabs
            // are populated, so the type must be set before a setup call to affect tab widths.
            field = value
            setTabGravity(field)
        }

    /**
     * LAYOUT_TYPE_FILL and LAYOUT_TYPE_CENTER are the values compared against mTabItemLayoutType.
     * Any value other than LAYOUT_TYPE_CENTER is laid out as fill.
     */
    companion object {
        /**
         * 子项目高度铺满剩下空间
         */
        const val LAYOUT_TYPE_FILL = 1;

        /**
         * 子项目居中实际宽度大小
         */
        const val LAYOUT_TYPE_CENTER = 2

        /**
         * 默认选中的tab的缩放大小
         */
        const val DEFAULT_SCALE_WHEN_SELECTED = 1.5f
    }

    /**
     * Tab的间距大小
     */
    var tabMargin :Int = 0
    /**
     * 自定义Tab的View个性方式，需要实现TabItem 或者继承 MsgTabView. see [TabViewProvider]
     * 如果调用方不自定义则使用默认的MsgTabView
     */
    var mTabItemProvider : TabViewProvider? = null
    /**
     * Called only from tab clicks, never from pager swipes. A click on the tab that is already
     * current goes to onTabReselected.
     */
    private var onTabSelectListener: TabSelectListener? = null
    /**
     * Lazy, so the ViewPager2 callback object is created only when the onPageChangeCallback getter
     * is first read, and the same instance is returned afterwards.
     */
    private val pageChangeCallbackLazy = lazy { ForwardingPageChangeCallback() }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Returns null when currentTabIndex has no child or the child is not a TabItem.
     */
    fun getCurrentTabView(): TabItem? {
        return tabsContainer.getChildAt(currentTabIndex) as? TabItem
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no tabs there is no child to read positions from, so the method draws nothing
        // beyond the default.
        if (isInEditMode || tabCount <= 0 || tabsContainer.childCount == 0) {
            return
        }
        val h = height
        val l = paddingLeft
        if (indicatorHeight > 0 && indicatorWidth > 0) {
            indicatorDrawable.setColor(indicatorColor)
            // Example: paddingLeft 16, indicatorRect 100..140, height 120 and indicatorHeight 5
            // give bounds (116, 115, 156, 120), a bar sitting on the bottom edge.
            indicatorDrawable.setBounds(
                    l + indicatorRect.left,
                    h - indicatorHeight,
                    l + indicatorRect.right,
                    h
            )
            indicatorDrawable.setCornerRadius(indicatorCornerRadius.toFloat())
            indicatorDrawable.draw(canvas)
        }

    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Child positions are only known after layout, so the indicator span is recomputed here
        // from the new child bounds.
        updateIndicatorRect()
    }


    interface TabSelectListener {
        fun onTabSelected(position: Int)
        fun onTabReselected(position: Int)
    }


    /**
     * If the returned view implements TabItem, it gets its title, selection state and scale from
     * this layout. Other views are skipped by the safe casts.
     */
    interface TabViewProvider {
        fun createTabView(position: Int):View
    }


    /**
     * Forwards the ViewPager2 callbacks to the ViewPager.OnPageChangeListener methods of this
     * class, so both pager types take the same update path.
     */
    private inner class ForwardingPageChangeCallback : OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            this@SlidingTabLayout.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            this@SlidingTabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            this@SlidingTabLayout.onPageSelected(position)
        }
    }

    /**
     * position is the page on the left of the swipe, and positionOffset is the fraction, from 0 to
     * below 1, moved toward position + 1.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Logger.debug("onPageScrolled position $position offset $positionOffset")
        currentTabIndex = position
        tabOffset = positionOffset
        // Posted, so the scroll and the indicator update run after the current callback returns.
        // scrollToCurrentTab itself recomputes indicatorRect before invalidate redraws it.
        post {
            scrollToCurrentTab()
            invalidate()
        }
    }

    /**
     * Selection and scaling follow the pager's settled page, not the partial scroll.
     */
    override fun onPageSelected(position: Int) {
        updateTabSelection(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * set callback listener when tab selected
     * @param listener TabSelectListener
     */
    fun setOnTabSelectListener(listener: TabSelectListener) {
        this.onTabSelectListener = listener
    }


    /**
     * Only LAYOUT_TYPE_CENTER centres the tabs in the container. Any other value, including
     * LAYOUT_TYPE_FILL, uses NO_GRAVITY.
     */
    private fun setTabGravity(type: Int) {
        when (type) {
            LAYOUT_TYPE_CENTER -> tabsContainer.gravity = Gravity.CENTER
            else -> tabsContainer.gravity = Gravity.NO_GRAVITY
        }
    }

    /**
     * Walks the first tabCount children and marks only the child at position as selected. Children
     * that are not TabItem are skipped.
     */
    private fun updateTabSelection(position: Int) {
        val tabCount = tabCount
        for (i in 0 until tabCount) {
            (tabsContainer.getChildAt(i) as? TabItem)?.let { tabItem ->
                tabItem.setSelectedStatus(i == position)
                Logger.debug(
                    "onPageSelected23333 position:$position enableTitleScaleAnimation:${enableTitleScaleAnimation}"
                )
                // With scaling on, the child at position is enlarged by getSelectedTabScale and
                // every other child is reset to scale 1, so a deselected tab shrinks back.
                if(enableTitleScaleAnimation){
                    (0 until tabsContainer.childCount).forEach {
                        Logger.debug("onPageSelected23333 -> it : $it")
                        val tabView = tabsContainer.getChildAt(it)
                        tabView.scaleX = if (it != position) {1f} else getSelectedTabScale(tabItem)
                        tabView.scaleY = if (it != position) {1f} else getSelectedTabScale(tabItem)
                    }
                }
       }
        }
    }

    /**
     * 读取对应的属性
     * @param context Context
     * @param attrs AttributeSet?
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Attributes are read only when attrs is non-null. A view built with the context-only
        // constructor keeps every field at 0, so indicatorHeight is 0 and no indicator is drawn.
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, DecoratorLayoutAttrs.MiHoYoTabLayout)
            indicatorColor = ta.getColor(DecoratorLayoutAttrs.MiHoYoTabLayout_miHoYoTabIndicatorColor,
                    ResUtil.getColor(context, Colors.black))
            //5dp
            indicatorHeight = ta.getDimension(DecoratorLayoutAttrs.MiHoYoTabLayout_miHoYoTabIndicatorHeight, ResUtil.dpToPx(5).toFloat()).toInt()

            // The default of 0 dp means that, unless the attribute is set, onDraw skips the
            // indicator.
            indicatorWidth = ta.getDimension(DecoratorLayoutAttrs.MiHoYoTabLayout_miHoYoTabIndicatorWidth, ResUtil.dpToPx(0).toFloat()).toInt()
            //indicator_text_size
            indicatorTextSize = ta.getDimension(DecoratorLayoutAttrs.MiHoYoTabLayout_miHoYoTabIndicatorTextSize, 16f);
            //20dp
            indicatorCornerRadius = ta.getDimension(DecoratorLayoutAttrs.MiHoYoTabLayout_miHoYoTabIndicatorTextSize, ResUtil.dpToPx(20).toFloat()).toInt();

            // In centre layout this margin is split evenly, so 20 dp gives 10 dp on each side of
            // every tab.
            tabMargin = ta.getDimension(DecoratorLayoutAttrs.MiHoYoTabLayout_miHoYoTabTabMargin, ResUtil.dpToPx(20).toFloat()).toInt()

            // The typed array is released once all values have been copied into fields.
            ta.recycle()
        }

    }

    /**
     * Interpolates the current tab's span toward the next tab's by tabOffset. Example: tab 0..200,
     * next tab 200..360 and offset 0.25 give left 50 and right 240.
     */
    private fun updateIndicatorRect() {
        val currentTab = tabsContainer.getChildAt(currentTabIndex)
        if (currentTab != null) {
            var left = currentTab.left.toFloat()
            var right = currentTab.right.toFloat()
            // The last tab has no next child, so the span stays under the current tab whatever
            // tabOffset is.
            if (currentTabIndex < tabCount - 1) {
                val nextTab = tabsContainer.getChildAt(currentTabIndex + 1)
                val nextTabNLeft = nextTab.left.toFloat()
                val nextTabNRight = nextTab.right.toFloat()
                left += tabOffset * (nextTabNLeft - left)
                right += tabOffset * (nextTabNRight - right)

            }
            val tabLeft = left.toInt()
            val tabRight = right.toInt()
            indicatorRect.left = tabLeft
            indicatorRect.right = tabRight
            indicatorTargetRect.left = tabLeft
            indicatorTargetRect.right = tabRight
            if (indicatorWidth > 0) {
                // Centres a bar of indicatorWidth within the tab, minus getIndicatorOffset.
                // Example: tab left 0, width 200, indicatorWidth 40 and offset 0 give a left of 80
                // and a right of 120.
                val currentTabIndicatorLeft = (currentTab.left +
                        (currentTab.width - indicatorWidth - getIndicatorOffset(
                                currentTabIndex
                        )) / 2)
                if (currentTabIndex < tabCount - 1) {
                    val nextTab = tabsContainer.getChildAt(currentTabIndex + 1)
                    val nextTabNLeft =
                        nextTab.left + (nextTab.width - indicatorWidth - getIndicatorOffset(
                                currentTabIndex + 1
                        )) / 2
                    // Only the left edge is interpolated between the two centred positions. The
                    // right edge is left + indicatorWidth, so the bar keeps its width while it
                    // slides.
                    val offsetLeft = currentTabIndicatorLeft +
                            (tabOffset * (nextTabNLeft - currentTabIndicatorLeft)).toInt()
                    indicatorRect.left = offsetLeft
                    indicatorRect.right = offsetLeft + indicatorWidth
                } else {
                    indicatorRect.left = currentTabIndicatorLeft
                    indicatorRect.right = currentTabIndicatorLeft + indicatorWidth
                }
            }
            Logger.debug("IndicatorRect left ${indicatorRect.left} right ${indicatorRect.right} currentTab $currentTabIndex offset $tabOffset")
        }
    }

    /**
     * Scrolls so that the indicator's span is centred in the view. The call to updateIndicatorRect
     * must come first because it refreshes indicatorTargetRect.
     */
    private fun scrollToCurrentTab() {
        if (tabCount <= 0) {
            return
        }

        //确定的坐标在 0 ~ 1
        val offsetPixel = (tabOffset * tabsContainer.getChildAt(currentTabIndex).width).toInt();
        //前进 后退坐标
        var newScrollX = tabsContainer.getChildAt(currentTabIndex).left + offsetPixel -
                (getWidth() / 2 - paddingLeft)
        updateIndicatorRect();
        // Example: tab left 300, offset 0, view width 400, paddingLeft 0 and span 200 give 300 -
        // 200 + 100 = 200. The tab's centre at 400 then sits in the middle of the view.
        newScrollX += (indicatorTargetRect.right - indicatorTargetRect.left) / 2;

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Without an adapter the method returns and changes nothing. Removing the listener before
     * adding it keeps repeated setup calls from registering it twice.
     */
    fun setupWithViewPager(vp: ViewPager, currentItem: Int = 0) {
        val adapter = vp.adapter ?: return
        tabCount=  adapter.count
        vp.removeOnPageChangeListener(this)
        vp.addOnPageChangeListener(this)
        currentTabIndex = currentItem
        populateTabsFromPager(vp)
        updateTabSelection(currentItem)
    }

    /**
     * Registers the shared lazy callback, so every ViewPager2 event goes through onPageScrolled
     * and onPageSelected like the ViewPager path.
     */
    fun setupWithViewPager2(vp: ViewPager2, currentItem: Int = 0) {
        val adapter = vp.adapter ?: return
        tabCount = adapter.itemCount
        vp.registerOnPageChangeCallback(onPageChangeCallback)
        currentTabIndex = currentItem
        populateTabsFromPager2(vp)
        updateTabSelection(currentItem)
    }

    /**
     * Used without a pager. Tab clicks here start startTabAnimation instead of changing a pager's
     * page.
     */
    fun setupWithTitles(tabs:Array<String>, currentItem: Int = 0){
        tabCount = tabs.size
        currentTabIndex = currentItem
        populateTabsFromTitles(tabs)
        for (i in 0 until tabCount) {
            val tabView = tabsContainer.getChildAt(i)
            if (tabView is TabItem) {
                tabView.setSelectedStatus(i == currentItem)
                // The selected tab is enlarged only when scaling is on. The other tabs keep the
                // scale set by updateTabSelection during population.
                if (enableTitleScaleAnimation && i == currentItem) {
                    tabView.scaleX = getSelectedTabScale(tabView)
                    tabView.scaleY = getSelectedTabScale(tabView)
                }
            }
        }
    }

    private val onPageChangeCallback: OnPageChangeCallback
        private get() = pageChangeCallbackLazy.value

    /**
     * Attributes are read before the container is added, so tabMargin and indicatorTextSize are
     * ready for the first population.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)
        isHorizontalScrollBarEnabled = false
        // Fill-viewport stretches tabsContainer to at least the view's width, so that weighted
        // fill tabs share the full width.
        isFillViewport = true
        // A ViewGroup does not call onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false)
        // Clipping is turned off so that scaled tabs and an indicator reaching into the padding
        // are not cut off.
        clipChildren = false
        clipToPadding = false
        addView(tabsContainer)
    }


    /**
     * Fill mode gives each tab width 0 and weight 1, so 3 tabs in a 360 px container get 120 px
     * each. Centre mode wraps each tab's width and adds half the margin on each side.
     */
    private fun createTabLayoutParams(): LinearLayout.LayoutParams {
        return when (mTabItemLayoutType) {
            LAYOUT_TYPE_CENTER -> {
                //居中形式
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    gravity = Gravity.CENTER
                    rightMargin = tabMargin / 2
                    leftMargin = tabMargin / 2
                }
            }
            else -> {
                //铺满形式
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    width = 0
                    weight = 1f
                }
            }
        }
    }


    private fun populateTabsFromPager(pager: ViewPager) {
        tabsContainer.removeAllViews()
        for (i in 0 until tabCount) {
            val tabView = mTabItemProvider?.createTabView(i)?: MsgTabView(context)
            val title = pager.adapter?.getPageTitle(i)
            // A click sets the pager's current item, and the pager's own callbacks then move the
            // indicator and selection.
            bindTab(tabView, title.toString(), currentItem = { pager.currentItem }, callback = { pager.currentItem = it })
            tabsContainer.addView(tabView, i, createTabLayoutParams())
        }
        updateTabSelection(currentTabIndex)
    }

    /**
     * 直接指定标题的方式
     */
    private fun populateTabsFromTitles(list:Array<String>) {
        tabsContainer.removeAllViews()
        for (i in 0 until tabCount) {
            // Unlike the pager paths, the default view here is given indicatorTextSize.
            val tabView = mTabItemProvider?.createTabView(i)?: MsgTabView(context, indicatorTextSize)
            (tabView as? TabItem)?.setTitle(list[i])
            tabView.setOnNoFastClickListener {
                val index = tabsContainer.indexOfChild(tabView)
                if (index != -1) {
                    if (currentTabIndex != index) {
                        // The animation starts before the listener runs. currentTabIndex only
                        // changes when the animation ends, so a second click during the animation
                        // still compares against the old tab.
                        startTabAnimation(index)
                        onTabSelectListener?.onTabSelected(index)
                    } else {
                        onTabSelectListener?.onTabReselected(index)
                    }
                }
            }
            // Similar to createTabLayoutParams, but in centre mode the height wraps the content
            // instead of matching the parent.
            val childWidthLayoutParams = if(mTabItemLayoutType == LAYOUT_TYPE_FILL) {
                //铺满形式
                LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    width = 0
                    weight = 1f
                }
            } else  {
                //居中形式
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                    rightMargin = tabMargin / 2
                    leftMargin = tabMargin / 2
                }
            }
            tabsContainer.addView(tabView, i, childWidthLayoutParams)
        }
        updateTabSelection(currentTabIndex)
    }


    private fun populateTabsFromPager2(pager: ViewPager2) {
        tabsContainer.removeAllViews()
        for (i in 0 until tabCount) {
            val tabView = mTabItemProvider?.createTabView(i)?: MsgTabView(context)
            // Titles come only from adapters that implement PageTitleProvider. Otherwise the title
            // is the string form of null.
            val title = (pager.adapter as? PageTitleProvider)?.getPageTitle(i)
            // Passing false jumps straight to the page, with no smooth scroll.
            bindTab(tabView, title.toString(), currentItem = { pager.currentItem }, callback = { pager.setCurrentItem(it, false) })
            tabsContainer.addView(tabView, i, createTabLayoutParams())
        }
        updateTabSelection(currentTabIndex)
    }

    /**
     * The click compares against the pager's current item, not currentTabIndex, so the pager
     * decides whether a click is a selection or a reselection.
     */
    private fun bindTab(tabView: View, title: String, currentItem:()-> Int, callback: (position: Int) -> Unit) {
        (tabView as? TabItem)?.setTitle(title)
        tabView.setOnNoFastClickListener {
            val index = tabsContainer.indexOfChild(tabView)
            if (index != -1) {
                if (currentItem() != index) {
                    callback(index)
                    onTabSelectListener?.onTabSelected(index)
                } else {
                    onTabSelectListener?.onTabReselected(index)
                }
            }
        }
    }

    private fun startTabAnimation(newTabIndex: Int) {
        // Each frame sets tabOffset and moves the indicator from currentTabIndex toward
        // newTabIndex. currentTabIndex stays at the old tab until the end, so the interpolation
        // keeps the same start.
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.addUpdateListener { animation ->
            tabOffset = (animation.animatedValue as Float)
            Logger.debug("TabLayoutAnimator value $tabOffset")
            updateIndicatorBetween(currentTabIndex, newTabIndex)
            invalidate()
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            // Commits the new index and resets tabOffset to 0, so the next onLayout draws the
            // indicator squarely under the new tab. This path does not scroll the strip.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                currentTabIndex = newTabIndex
                tabOffset = 0f
                updateTabSelection(currentTabIndex)
            }
        })
        valueAnimator.setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
        valueAnimator.setDuration(200)
        valueAnimator.start()
    }

    /**
     * Works like updateIndicatorRect but between any two tabs and without getIndicatorOffset.
     * newTab must be an existing child, because only currentTab is checked for null.
     */
    private fun updateIndicatorBetween(currentTab: Int, newTab: Int) {
        Logger.debug("update indicator from $currentTab to $newTab")
        val currentTabView = tabsContainer.getChildAt(currentTab) ?: return
        var left = currentTabView.left.toFloat()
        var right = currentTabView.right.toFloat()

        val nextTabView = tabsContainer.getChildAt(newTab)

        val nextTabNLeft = nextTabView.left.toFloat()
        val nextTabNRight = nextTabView.right.toFloat()
        left += tabOffset * (nextTabNLeft - left)
        right += tabOffset * (nextTabNRight - right)
        val tabLeft = left.toInt()
        val tabRight = right.toInt()
        indicatorRect.left = tabLeft
        indicatorRect.right = tabRight
        indicatorTargetRect.left = tabLeft
        indicatorTargetRect.right = tabRight

        if (indicatorWidth > 0) {
            val currentTabIndicatorLeft = currentTabView.left + (currentTabView.width - indicatorWidth) / 2

            val nextTabNLeft = nextTabView.left + (nextTabView.width - indicatorWidth) / 2
            val offsetLeft = currentTabIndicatorLeft + (tabOffset * (nextTabNLeft - currentTabIndicatorLeft)).toInt()
            indicatorRect.left = offsetLeft
            indicatorRect.right = offsetLeft + indicatorWidth
        }
    }

    /**
     * Scales below 1 fall back to DEFAULT_SCALE_WHEN_SELECTED. For example, 0.8 becomes 1.5, while
     * 1.2 is kept.
     */
    private fun getSelectedTabScale(tabItem: TabItem) : Float{
        return if (tabItem.getTabTextScaleWhenSelected() >= 1f) {
            tabItem.getTabTextScaleWhenSelected()
        } else {
            DEFAULT_SCALE_WHEN_SELECTED
        }
    }

    /**
     * set tab text style
     * @param position Int
     * @param style Int
     */
    fun setTabTextStyle(position: Int, style: Int) {
        (tabsContainer.getChildAt(position) as? TabItem)?.setPosition(style)
    }

    /**
     * Shows the red dot on the tab at position when isSelected is true and hides it otherwise.
     * Positions without a TabItem are ignored.
     */
    fun setTabSelectedAt(position: Int, isSelected: Boolean) {
        (tabsContainer.getChildAt(position) as? TabItem)?.apply {
            if (isSelected) {
                showRedDot()
            } else {
                hideRedDot()
            }
        }
    }

    /**
     * For a MsgTabView, returns the width of its root LinearLayout minus the width of its title.
     * updateIndicatorRect subtracts this before halving, so a root of 120 and a title of 100 move
     * the centred bar 10 px left. Any other view gives 0.
     */
    private fun getIndicatorOffset(currentTab: Int): Int {
        val tabView = tabsContainer.getChildAt(currentTab)
        if (tabView !is MsgTabView) {
            return 0
        }
        val tagView = tabView.findViewById<LinearLayout>(Ids.indicatorRootLl)
        val tagTitle = tabView.findViewById<TextView>(Ids.mTabLayoutTabTvTitle)
        return tagView.width - tagTitle.width
    }
}
