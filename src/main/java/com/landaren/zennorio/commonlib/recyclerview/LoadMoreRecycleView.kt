/*
 * A RecyclerView that wraps any adapter it is given in a LoadMoreAdapter, so a footer row can show
 * a loading or end state. Footer and listener calls are forwarded to that wrapper and to a
 * LoadMoreHelper. setAdapter must run before the footer methods take effect: until then
 * loadMoreAdapter is null and each call through it does nothing. footViewShowing is the shared
 * gate. showFootView and triggerLoadMore set it, hideFootView clears it, and triggerLoadMore
 * returns early while it is true. Each method begins with an isRedirect check under its own index
 * and skips its body when that check returns true.
 */
package com.landaren.zennorio.commonlib.recyclerview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.loadmore.FootViewTypes
import app.loadmore.LoadMoreAdapter
import app.loadmore.LoadMoreHelper
import app.loadmore.OnLoadMoreListener
import app.logging.Logger
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.HashMap

class LoadMoreRecycleView : RecyclerView{

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Remembered so that a later setOnLastItemVisibleListener also attaches the layout listener
     * when load-more was already enabled.
     */
    private var loadMoreEnabled: Boolean = false
    /**
     * When true, triggerLoadMore switches the footer to the loading type itself before it notifies
     * the listener.
     */
    private var autoLoad: Boolean = false
    /**
     * True only while the footer shows FootViewTypes.loadMoreType; any other footer type leaves it
     * false.
     */
    var footViewShowing = false
    /**
     * Created lazily by findCachedView, and maps a view id to what findViewById returned for it.
     */
    var viewCache:HashMap<Int,View?>?=null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }


    fun hideFootView(type: String) {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, type)
            return
        }
        // Clearing the flag lets the next triggerLoadMore call reach the listener again.
        loadMoreAdapter?.hideFooter()
        footViewShowing = false
        Logger.instance.debug("RobinLoadMore", "hideFootView ")
    }

    fun showFootView(type: String) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, type)
            return
        }
        loadMoreAdapter?.setFootType(type)
        // An end footer or any other non-loading type sets the flag false, so it does not block
        // triggerLoadMore.
        footViewShowing = type == FootViewTypes.loadMoreType
        Logger.instance.debug("RobinLoadMore", "showFootView $footViewShowing")
    }

    private var loadMoreAdapter: LoadMoreAdapter<*>? = null

    fun isLoadingMore(): Boolean {
        if (m__m?.isRedirect(10) == true) {
            return m__m?.invocationDispatch(10, this, *arrayOfNulls<Any>(0)) as Boolean
        }
        // Returns false before any adapter has been set.
        return loadMoreAdapter?.isLoadingFooter() ?: false
    }

    val isAllLoaded: Boolean
        get() {
            if (m__m?.isRedirect(8) == true) {
                return m__m?.invocationDispatch(8, this, *arrayOfNulls<Any>(0)) as Boolean
            }
            return loadMoreAdapter?.isEndFooter() ?: false
        }

    /**
     * 惯性滑动中按下时, 交还父布局的拦截并视情况停止滑动。
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        if (m__m?.isRedirect(12) == true) {
            return m__m?.invocationDispatch(12, this, e) as Boolean
        }
        // Read before the super call, so the check reflects a fling that was still running when
        // the finger came down.
        val wasScroll = scrollState == SCROLL_STATE_SETTLING
        val result = super.onInterceptTouchEvent(e)
        if (e?.actionMasked == MotionEvent.ACTION_DOWN && wasScroll) {
            // Lets the parent intercept later moves of this gesture, even though the list was
            // flinging.
            parent.requestDisallowInterceptTouchEvent(false)
            //只有当RecycleView 不能处于可以滚动的状态时, 才停止向上滑动
            if (!canScrollVertically(1) || !canScrollVertically(-1)){
                stopScroll()
                // Returning false leaves the down event to the children, so a tap that stops the
                // fling at an edge can still reach an item.
                return false
            }

        }
        return result
    }

    override fun setAdapter(adapter: Adapter<ViewHolder>?) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, adapter)
            return
        }
        // A null adapter is ignored and the previous wrapper stays in place. Otherwise each call
        // builds a fresh LoadMoreAdapter, and that wrapper, not the given adapter, is installed.
        if (adapter == null) return
        loadMoreAdapter = LoadMoreAdapter(context, adapter, this)
        super.setAdapter(loadMoreAdapter)
    }

    var loadMoreListener: OnLoadMoreListener? = null

    fun setOnLastItemVisibleListener(loadMoreListener: OnLoadMoreListener) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, loadMoreListener)
            return
        }
        // The scroll listener is attached on every call. The layout listener is attached only if
        // load-more is already on; otherwise setLoadMoreEnabled attaches it later.
        this.loadMoreListener = loadMoreListener
        loadMoreHelper.attachScrollListener(this)
        if (loadMoreEnabled) {
            loadMoreHelper.attachLayoutListener(this)
        }
    }

    fun setEndDesc(endDesc: CharSequence) {
        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, endDesc)
            return
        }
        loadMoreAdapter?.setEndDesc(endDesc)
    }

    fun setLoadMoreEnabled(enable: Boolean) {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, enable)
            return
        }
        // If this runs before setAdapter, the adapter update is skipped, but the flag and the
        // helper listener still change.
        loadMoreEnabled = enable
        if (enable) {
            loadMoreHelper.attachLayoutListener(this)
        } else {
            loadMoreHelper.detachLayoutListener(this)
        }
        loadMoreAdapter?.setDefaultLoadMore(enable)
    }

    fun setAutoLoad(autoLoad: Boolean) {
        if (m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, autoLoad)
            return
        }
        this.autoLoad = autoLoad
    }

    fun setLoadMoreThreshold(threshold: Int) {
        if (m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, threshold)
            return
        }
        loadMoreHelper.setThreshold(threshold)
    }

    fun triggerLoadMore() {
        if (m__m?.isRedirect(11) == true) {
            m__m?.invocationDispatch(11, this, *arrayOfNulls<Any>(0))
            return
        }
        // While a loading footer is shown, repeated triggers return here without calling
        // onLoadMore. hideFootView, or showFootView with another type, reopens the gate.
        if (footViewShowing) {
            return
        }

        if (autoLoad) {
            // This calls the adapter directly and marks the footer as showing, so a second trigger
            // is dropped until hideFootView runs.
            loadMoreAdapter?.setFootType(FootViewTypes.loadMoreType)
            footViewShowing = true
        }
        loadMoreListener?.onLoadMore()

    }

    private val loadMoreHelper = LoadMoreHelper()

    private fun init() {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, *arrayOfNulls<Any>(0))
            return
        }
    }

//<editor-fold defaultstate="collapsed" desc="缓存View">

    fun findCachedView(viewId: Int): View? {
        if (m__m?.isRedirect(13) == true) {
            return m__m?.invocationDispatch(13, this, viewId) as View?
        }
        // Entries are never dropped when children are recycled or rebound; only clearViewCache
        // empties the map.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(viewId)
        // A stored null reads the same as a miss, so an id that is not found is searched for again
        // on each call.
        if (view == null) {
            view = findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }

    fun clearViewCache() {
        if (m__m?.isRedirect(14) == true) {
            m__m?.invocationDispatch(14, this, *arrayOfNulls<Any>(0))
            return
        }
        // Empties the map but keeps it; if the map was never created, nothing happens.
        viewCache?.clear()
    }


//</editor-fold>
}
