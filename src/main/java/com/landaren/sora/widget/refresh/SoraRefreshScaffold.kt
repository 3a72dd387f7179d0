/*
 * A nested-scroll frame layout that hosts a RecyclerView, with optional header and footer views
 * taken from XML attributes. The scroll offset reported by the base class is mapped into
 * RefreshState. When scrolling comes to rest with the header pulled out, handleRelease either asks
 * onRefreshListener to refresh and pins the header, or springs back. Reaching the list bottom is
 * detected by a lazily created LoadMoreListener, which forwards to onLoadMoreListener once
 * attached to a RecyclerView.
 */
package com.landaren.sora.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.recycler.LoadMoreListener
import app.recycler.NestedScrollFrameLayout
import app.base.kit.widget.res.DecoratorLayoutAttrs
import com.landaren.sora.widget.utils.ScrollHelper
import kotlin.math.abs

/**
 * 自动加载更多的布局
 *
 * 目前内部嵌套的元素为：
 * recyclerview
 */
class SoraRefreshScaffold @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : NestedScrollFrameLayout(context, attributeSet, style) {


    /**
     * The header is gravity TOP and the footer gravity BOTTOM; a missing attribute resolves to 0
     * and adds nothing, and the TypedArray is recycled afterwards.
     */
    init {
        attributeSet?.let { attr ->
            context.obtainStyledAttributes(
                attr, DecoratorLayoutAttrs.SoraRefreshScaffold, style, 0
            ).apply {
                val headerLayout =
                    getResourceId(DecoratorLayoutAttrs.SoraRefreshScaffold_headerLayout, 0)
                if (headerLayout != 0) {
                    val headerView =
                        LayoutInflater.from(context).inflate(headerLayout, this@SoraRefreshScaffold, false)
                    addHeaderOrFooter(headerView, Gravity.TOP)
                }
                val footerLayout =
                    getResourceId(DecoratorLayoutAttrs.SoraRefreshScaffold_footerLayout, 0)
                if (footerLayout != 0) {
                    val footerView =
                        LayoutInflater.from(context).inflate(footerLayout, this@SoraRefreshScaffold, false)
                    addHeaderOrFooter(footerView, Gravity.BOTTOM)
                }
                recycle()
            }
        }
    }

    /**
     * 下拉刷新监听
     */
    var onRefreshListener: OnRefreshListener? = null

    /**
     * 刷新状态变化监听
     */
    var onRefreshStateListener: OnRefreshStateListener? = null

    /**
     * 下拉刷新时是否锁定滑动
     */
    var lockWhenRefreshing = true

    var refreshState = RefreshState.IDLE
        /**
         * Every assignment updates the scroll lock: it is locked only while REFRESHING and
         * unlocked for every other state, unless lockWhenRefreshing is false.
         */
        private set(value) {
            field = value
            if (lockWhenRefreshing) {
                setLockScroll(value == RefreshState.REFRESHING)
            }
        }

    /**
     * 是否能加载更多
     */
    var canLoadMore: Boolean
        set(value) {
            // Reading or writing this property forces creation of the lazy load-more helper.
            recyclerViewLoadMoreHelper.enabled = value
        }
        get() {
            return recyclerViewLoadMoreHelper.enabled
        }

    /**
     * 加载更多监听
     */
    var onLoadMoreListener: OnLoadMoreListener? = null

    /**
     * Fraction of headerHeight that must be pulled to arm a refresh; with a 200px header the
     * threshold is 140px.
     */
    var refreshThreshold = 0.7f

    private var scrollState = ScrollHelper.ScrollState.IDLE

    /**
     * Negative y means the header is pulled down. With a 200px header, y = -150 exceeds 140 and
     * gives REFRESH_READY, or keeps REFRESHING; y = -100 gives HEADER_SHOWN even while refreshing.
     */
    override fun onOffsetChanged(x: Int, y: Int) {
        super.onOffsetChanged(x, y)
        if (y < 0) {
            // 下拉
            if (abs(y) > headerHeight * refreshThreshold) {
                // 超出刷新阈值
                updateRefreshState(if (refreshState != RefreshState.REFRESHING) RefreshState.REFRESH_READY else RefreshState.REFRESHING)
            } else {
                updateRefreshState(RefreshState.HEADER_SHOWN)
            }
        } else if (y > 0) {

            // 上拉
            updateRefreshState(RefreshState.FOOTER_SHOWN)
        } else {
            updateRefreshState(RefreshState.IDLE)
        }
    }

    override fun onScrollStateChanged(scrollState: ScrollHelper.ScrollState) {
        super.onScrollStateChanged(scrollState)
        // The new state is stored before handleRelease reads it.
        this.scrollState = scrollState
        handleRelease()
    }

    private fun handleRelease() {
        // 前提：旧状态是滚动状态，现在进入静止状态
        // 只处理和刷新相关的
        if (scrollState == ScrollHelper.ScrollState.IDLE && scrollOffset < 0) {
            // needRefresh asks the listener only from REFRESH_READY, where a missing listener
            // counts as false; from any other state, such as already REFRESHING, it is true and
            // the header is re-pinned.
            if (abs(scrollOffset) > headerHeight * refreshThreshold) {
                // 超出刷新阈值
                val needRefresh =
                    if (refreshState == RefreshState.REFRESH_READY) onRefreshListener?.onRefresh()
                        ?: false else true
                if (needRefresh) {
                    // Holds the offset at exactly the header height so the header stays fully
                    // visible while refreshing.
                    setScrollOffsets(0, -1 * headerHeight)
                    updateRefreshState(RefreshState.REFRESHING)
                } else {
                    releaseScroll()
                }
            } else {
                releaseScroll()
            }
        }
    }

    private fun updateRefreshState(refreshState: RefreshState) {
        // Notifies the listener only on a real change, so repeated offsets in one zone fire once.
        if (this.refreshState != refreshState) {
            this.refreshState = refreshState
            // 回调
            onRefreshStateListener?.onRefreshStateChanged(refreshState)
        }
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        recyclerViewLoadMoreHelper.attachToRecyclerView(recyclerView)
    }

    fun bindRecyclerView(recyclerView: RecyclerView) {
        // Detaches the load-more helper from the given RecyclerView.
        recyclerViewLoadMoreHelper.detachFromRecyclerView(recyclerView)
    }

    fun resetRefresh() {
        // Assigns the state directly, bypassing updateRefreshState, so onRefreshStateListener is
        // not told of this return to IDLE; the setter also unlocks scrolling before releaseScroll.
        refreshState = RefreshState.IDLE
        releaseScroll()
    }

    private val recyclerViewLoadMoreHelper: LoadMoreListener by lazy {
        LoadMoreListener(callback = ::callLoadMore)
    }

    private fun callLoadMore() {
        onLoadMoreListener?.onLoadMore()
    }

    fun addHeaderOrFooter(view: View, gravity: Int) {
        // Existing FrameLayout params are reused; other params are copied into FrameLayout params;
        // null falls back to this layout's defaults.
        val params = view.layoutParams.toFrameLayoutParams()
        params.gravity = gravity
        view.layoutParams = params
        addView(view)
    }

    private fun ViewGroup.LayoutParams?.toFrameLayoutParams(): FrameLayout.LayoutParams {
        return if (this != null) {
            (this as? FrameLayout.LayoutParams) ?: FrameLayout.LayoutParams(this)
        } else {
            generateDefaultLayoutParams()
        }
    }

    /**
     * Its Boolean result decides whether the header is pinned in REFRESHING or released.
     */
    fun interface OnRefreshListener {

        /**
         * 下拉松手触发刷新的回调，返回是否进入刷新
         */
        fun onRefresh(): Boolean
    }

    fun interface OnRefreshStateListener {

        /**
         * 刷新状态变化回调
         */
        fun onRefreshStateChanged(state: RefreshState)
    }

    fun interface OnLoadMoreListener {

        /**
         * 底部加载更多回调
         */
        fun onLoadMore()
    }

    enum class RefreshState {
        /**
         * 闲置状态
         */
        IDLE,

        /**
         * 头部被下拉出来的状态
         */
        HEADER_SHOWN,

        /**
         * 底部被上拉上去的状态
         */
        FOOTER_SHOWN,

        /**
         * 下拉超过触发刷新的阈值状态
         */
        REFRESH_READY,

        /**
         * 正在刷新
         */
        REFRESHING
    }

}
