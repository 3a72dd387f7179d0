/*
 * Lays out a horizontally scrolling row of tab views, one TabItemView per SodaTabTopInfo, inside a
 * single LinearLayout child of the scroll view. setTabList rebuilds that row and registers each
 * tab view as a change listener alongside external listeners. A click, bindTab, bindViewPager and
 * a ViewPager page selection all go through selectTab, which notifies every listener, records the
 * selection and scrolls so neighbouring tabs come into view. The scroll amount is summed by
 * calcScrollDistance from getHiddenWidth of up to three tabs, measured against a tab width cached
 * from the first measured tab. Each method checks the static director with its own index and, when
 * redirected, skips its body.
 */
package com.landaren.zennorio.view.tab.top

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.common.util.AppUtil
import f.n.b.o.b.tab.TabContainer
import f.n.b.o.b.tab.TabContainer.OnTabChangedListener
import tab.top.TabItemView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 顶部可横向滚动的标签栏
 */
class SodaTabTopLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), TabContainer<SodaTabTopInfo>,
    ViewPager.OnPageChangeListener {

    //标签集合
    var tabInfos: List<SodaTabTopInfo> = emptyList()

    //选中的标签
    private var selectedInfo: SodaTabTopInfo? = null

    //展示的标签上是否出现下划线
    var showIndicator: Boolean = true

    //tab view的宽度, 如果是0则取其中一个childview 的宽度来当tab view 的宽度
    private var tabWidth = 0

    //监听
    private val listeners = ArrayList<OnTabChangedListener<SodaTabTopInfo>>()

    /**
     * 输入一个[SodaTabTopInfo],查找容器中对应的标签View
     */
    override fun createTabView(data: SodaTabTopInfo): TabItemView? {
        // Looks up rather than creates: it scans the tab views already in the row and returns null
        // when none matches, including before setTabList has filled the row.
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, data) as TabItemView?
        }
        //获取标签上层的总容器
        val tabsContainerView = obtainContainer()
        val childCount = tabsContainerView.childCount
        //遍历展示的标签,选出需要展示的标签
        for (i in 0 until childCount) {
            val childAt = tabsContainerView.getChildAt(i)
            // SodaTabTopInfo does not override equals, so a match means the very same info
            // instance, not equal field values.
            if (childAt is TabItemView && childAt.getSodaTabInfo() == data) {
                return childAt
            }
        }
        return null
    }

    /**
     * 查询容器View,
     * 是否查询前优先清空容器里的子View是由[clear]决定的
     */
    private fun obtainContainer(clear: Boolean = false): LinearLayout {
        // HorizontalScrollView takes a single direct child, so the row is created once on first
        // use and afterwards read back as child 0, which must be a LinearLayout.
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, clear) as LinearLayout
        }

        val tabCustomView: LinearLayout
        //如果容器里没有子view则直接创建一个容器返回
        if (childCount == 0) {
            tabCustomView = LinearLayout(context)
            tabCustomView.orientation = LinearLayout.HORIZONTAL
            tabCustomView.gravity = Gravity.CENTER_VERTICAL

            addView(
                tabCustomView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

        } else {//否则的话取出第一个子View,并且根据clear清空子View
            tabCustomView = getChildAt(0) as LinearLayout
            if (clear) {
                // Only setTabList passes clear=true, so tab views are removed solely when a new
                // list replaces them.
                tabCustomView.removeAllViews()
            }
        }
        return tabCustomView
    }

    override fun bindTab(defaultInfo: SodaTabTopInfo) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, defaultInfo)
            return
        }
        //刷新标签选中状态
        selectTab(defaultInfo)
    }

    /**
     * Only sets the flag; each tab view copies it when setTabList creates it, so tabs already
     * shown keep their indicator setting.
     */
    fun hideIndicator() {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, this, *arrayOfNulls<Any>(0))
            return
        }
        showIndicator = false
    }

    override fun setOnTabChangedListener(listener: OnTabChangedListener<SodaTabTopInfo>) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, listener)
            return
        }
        // Duplicates are not filtered, so a listener added twice is notified twice; these external
        // listeners survive later setTabList calls.
        listeners.add(
            listener
        )
    }

    override fun setTabList(infoList: List<SodaTabTopInfo>) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, infoList)
            return
        }

        // An empty list is ignored, so the previous tabs, selection and listeners stay in place.
        if (infoList.isEmpty()) {
            return
        }
        this@SodaTabTopLayout.tabInfos = infoList
        //创建并清空容器
        val container = obtainContainer(true)
        // The old selection is dropped, so the first selectTab after a rebuild reports null as the
        // previous info.
        selectedInfo = null
        // This drops the tab views registered by a previous call. Listeners from
        // `setOnTabChangedListener` are kept across a tab list reset.
        listeners.removeAll { it is TabItemView }

        var size = infoList.size
        for (i in 0 until size) {
            val tbInfo = infoList[i]
            val tabItemView = TabItemView(context)
            tabItemView.showIndicator = showIndicator
            // Each tab view is itself a listener, so selectTab informs it of every change; tab
            // views are appended after any external listeners already registered.
            listeners.add(tabItemView)

            //设置红点
            if (tabInfos[i].badgeCount != 0) {
                tabItemView.showBadge(infoList[i].badgeCount)
            }

            tabItemView.setSodaTabInfo(tbInfo)
            container.addView(tabItemView)

            tabItemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Captures this tab's own info, so a click selects it by identity, not by
                    // position.
                    selectTab(tbInfo)
                }
            })
        }
    }

    /**
     * 选中一个标签
     */
    private fun selectTab(info: SodaTabTopInfo) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, info)
            return
        }
        //执行监听器,更改标签选中与显示
        var size = listeners.size
        for (i in 0 until size) {
            listeners[i].onTabChanged(tabInfos.indexOf(info), selectedInfo, info)
        }
        //记录选中tab
        selectedInfo = info

        //滚动到对应的标签
        scrollToInfo(info)
    }

    /**
     * 滚动到对应的标签
     */
    private fun scrollToInfo(info: SodaTabTopInfo) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, info)
            return
        }

        //找到该标签
        val tabView = createTabView(info)
        if (tabView != null) {
            //找到该标签的对应角标
            val indexOf = tabInfos.indexOf(info)
            val currentTabPosition = IntArray(2)

            //获取该标签在窗口坐标系中的位置
            tabView.getLocationInWindow(currentTabPosition)

            //如果未缓存tabview的宽度,则用该标签view的宽度来缓存tabview的宽度
            if (tabWidth == 0) {
                // Cached from the first tab whose view has a width; while layout has not happened
                // the width is 0 and caching is retried next time, and tabs of other widths are
                // still measured with this one value.
                tabWidth = tabView.width
            }

            var scrollDistance = 0

            // A tab whose center lies right of the screen center brings in the two tabs to its
            // right with a positive distance, otherwise the two to its left with a negative one.
            // Example: screen width 1080, tabWidth 200, tab at x 500 gives center 600 > 540, so it
            // scrolls right.
            if (currentTabPosition[0] + tabWidth / 2 > AppUtil.getScreenWidth() / 2) {
                scrollDistance = calcScrollDistance(indexOf, 2)
            } else {
                scrollDistance = calcScrollDistance(indexOf, -2)
            }
            val scrollX = scrollX
            // The current offset plus the signed distance; HorizontalScrollView keeps the target
            // within its content range.
            scrollTo(scrollX + scrollDistance, 0)
        }
    }

    /**
     * 返回滚动的距离,左负右正
     */
    private fun calcScrollDistance(currentTabIndex: Int, stepLength: Int): Int {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(
                7,
                this,
                currentTabIndex, stepLength
            ) as Int
        }

        var scrollDistance = 0

        //往某个方向滚2个标签
        val stepCount: Int = Math.abs(stepLength)
        // The range is inclusive, so stepLength 2 visits offsets 2, 1, 0 and -2 visits -2, -1, 0,
        // counting the current tab too. Example: current index 0 with -2 skips indices -2 and -1
        // and subtracts only tab 0's hidden width.
        for (step in 0..stepCount) {

            //计算要滚到的标签的角标
            var stepScrollDirection = 0

            if (stepLength < 0) {
                stepScrollDirection = stepLength + step
            } else {
                stepScrollDirection = stepLength - step
            }

            val steppedTabIndex = currentTabIndex + stepScrollDirection

            // Indices outside tabInfos add nothing, so near either end fewer than three tabs
            // contribute.
            if (steppedTabIndex >= 0 && steppedTabIndex < tabInfos.size) {
                //累加这个标签未显示的宽度
                if (stepLength < 0) {
                    scrollDistance -= getHiddenWidth(steppedTabIndex, false)
                } else {
                    scrollDistance += getHiddenWidth(steppedTabIndex, true)
                }
            }
        }
        return scrollDistance
    }

    /**
     * 返回该标签需要滚入可视区域的宽度
     */
    private fun getHiddenWidth(steppedTabIndex: Int, isRightSide: Boolean): Int {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(
                8,
                this,
                steppedTabIndex, isRightSide
            ) as Int
        }

        // Widths below use the cached tabWidth rather than this view's own width.
        val tabView = createTabView(tabInfos[steppedTabIndex])
        if (tabView != null) {
            val rect = Rect()

            //获取该标签自身坐标系下的[可视区域]
            tabView.getLocalVisibleRect(rect)
            //目标标签在右侧需要滚入屏幕内的部分
            if (isRightSide) {
                //rect的right是标签可见部分右边缘到标签左边缘的距离,如果超出宽度,说明还未进入可视化区域
                if (rect.right <= tabWidth) {
                    // Example: tabWidth 200 and a visible right edge at 120 return the 80 pixels
                    // still off to the right.
                    return tabWidth - rect.right
                }
                // A visible right edge beyond tabWidth counts the full width.
                return tabWidth
            } else {
                //目标标签在左侧的要滚入屏幕内的部分
                if (rect.left <= -tabWidth) {
                    // A left edge at or below minus the width counts the whole tab; a positive
                    // left edge returns that many clipped pixels, e.g. 50 when the first 50 are
                    // cut off.
                    return tabWidth
                }
                if (rect.left > 0) {
                    return rect.left
                }
            }
        }
        // A missing view, or a left-side tab whose left edge lies above -tabWidth and at most 0,
        // adds nothing.
        return 0
    }

    fun bindViewPager(vp: ViewPager, preferPosition: Int = 0) {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, vp, preferPosition)
            return
        }
        // Without an adapter, or when its page count differs from the current number of tabs, no
        // page listener is added and no tab is selected.
        vp.adapter ?: return
        if (vp.adapter!!.count != tabInfos.size) return

        vp.addOnPageChangeListener(this@SodaTabTopLayout)

        // Only the tab is selected; the pager's current item is not changed, and preferPosition is
        // used directly as an index into tabInfos.
        selectTab(tabInfos[preferPosition])
    }

    /**
     * No work of its own; only a redirect can act on scroll state changes.
     */
    override fun onPageScrollStateChanged(state: Int) {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, state)
            return
        }
    }

    /**
     * Likewise empty apart from the redirect check; scroll offsets do not move the tab row.
     */
    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(
                11,
                this,
                position, positionOffset, positionOffsetPixels
            )
            return
        }
    }

    override fun onPageSelected(position: Int) {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, this, position)
            return
        }
        // Page positions map straight to tab indices, which bindViewPager matched through the
        // adapter count.
        selectTab(tabInfos[position])
    }

    fun clearRedDot(position: Int) {
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, this, position)
            return
        }
        tabInfos[position].isShowRedDot = false
        tabInfos[position].isShowRedDot = false
        // The info's flag and the red dot on the tab view at the same position are both cleared; a
        // child that is not a TabItemView is left unchanged.
        val customView = obtainContainer()
        val tc = customView.getChildAt(position)
        (tc as? TabItemView)?.hideRedDot()
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun getCachedView(position: Int): View? {
        val director = m__m
        if (director != null && director.isRedirect(15)) {
            return director.invocationDispatch(15, this, position) as View?
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The key is passed to findViewById as a view id, not a tab index. A null result is stored
        // too, but since null reads the same as a miss, the search is repeated on the next call.
        var view = viewCache!![position]
        if (view == null) {
            view = findViewById(position)
            viewCache!!.put(position, view)
        }
        return view
    }

    fun clearViewCache() {
        val director = m__m
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, this, *arrayOfNulls<Any>(0))
            return
        }
        // The map is kept and only emptied, so the next getCachedView searches the view hierarchy
        // again.
        viewCache?.clear()
    }

    /**
     * Static and shared by every instance; indices 0 to 16 each belong to one method of this
     * class.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
