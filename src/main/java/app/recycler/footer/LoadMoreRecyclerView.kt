/*
 * Wraps any adapter set on this list in a LoadMoreAdapter that adds a footer, and passes load-more
 * requests to a registered OnLoadMoreListener. setAdapter builds the wrapper, using a
 * FootViewFactory when no footFactory was supplied. dispatchEvent, dispatchLoadMore and
 * resetLoadMore all act through that wrapper, so they do nothing until an adapter has been set.
 */
package app.recycler.footer

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger

class LoadMoreRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RecyclerView(context, attrs, defStyleAttr) {
    var footFactory: LoadMoreFooter? = null
    var loadMoreAdapter: LoadMoreAdapter<out Adapter<RecyclerView.ViewHolder>>? = null
    private val onScrollListener = LoadMoreHelper()
    private var loadHelper: OnLoadMoreListener? = null
    private var autoLoadMore: Boolean = true
    private var attachOnScroll: Boolean = true


    override fun setAdapter(adapter: Adapter<RecyclerView.ViewHolder>?) {
        // A null adapter returns early, so super.setAdapter is not called and any wrapper already
        // installed stays in place.
        adapter ?: return
        // A footFactory assigned before setAdapter is used; otherwise one FootViewFactory is
        // created here and kept for later calls.
        if (footFactory == null) {
            footFactory = FootViewFactory(context)
        }
        loadMoreAdapter = LoadMoreAdapter(
            context,
            adapter,
            this,
            footFactory!!
        )
        // The wrapper, not the raw adapter, is what gets installed on the list.
        super.setAdapter(loadMoreAdapter)
    }

    fun dispatchEvent(type: String) {
        loadMoreAdapter?.setFooterState(type)
    }

    /**
     * 底部 加载更多 如果已经在【加载】中就不触发
     */
    fun dispatchLoadMore() {
        Logger.getCallerInfo("dispatchLoadMoreEvent isLoading:${loadMoreAdapter?.isLoadingMore()}")
        // The comparison is false both while loading and when no adapter is set, so repeated calls
        // during a load are ignored.
        if (loadMoreAdapter?.isLoadingMore() == false) {
            // The footer is switched to "load_more" before the listener runs.
            if (autoLoadMore) loadMoreAdapter?.setFooterState("load_more")
            loadHelper?.onLoadMore()
        }
    }

    /** 重置footView */
    fun resetLoadMore() {
        loadMoreAdapter?.resetLoading()
    }

    fun setOnLastItemVisibleListener(loadMoreListener: OnLoadMoreListener) {
        loadHelper = loadMoreListener
        onScrollListener.attachLoadMore(this)
        // The scroll helper is given this list each time a listener is registered.
        if (attachOnScroll) onScrollListener.attachLayoutListener(this)
    }
}
