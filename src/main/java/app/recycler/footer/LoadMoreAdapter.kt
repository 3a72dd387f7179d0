/*
 * Wraps another adapter and adds a single footer row after its items, passing every other call
 * through to the wrapped adapter. The footer sits at position adapter.itemCount with view type
 * ITEM_FOOT. Each footer holder owns an empty FrameLayout, and binding moves the one
 * LoadMoreFooter view into that holder's container. loadingMore records whether the last
 * setFooterState call was LOAD_MORE, and resetLoading clears it.
 */
package app.recycler.footer

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.log.Logger

class LoadMoreAdapter<T: RecyclerView.Adapter<RecyclerView.ViewHolder>>(
        context: Context,
        val adapter: T,
        val recyclerView: LoadMoreRecyclerView,
        val footView: LoadMoreFooter? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //footer的viewType
    private val ITEM_FOOT = 1009527
    private var footer: LoadMoreFooter?
    // currently is loading or not
    var loadingMore = false
        private set

    init {
        // footer is never null after this; it falls back to DefaultFooterView when no footView is
        // given.
        footer = footView ?: DefaultFooterView(context)
    }

    //手动重置footer状态
    fun resetLoading() {
        // Both this and setFooterState call footView, not footer, so with no footView only
        // loadingMore changes.
        footView?.hide()
        loadingMore = false
    }

    //更新footer状态
    fun setFooterState(type: String) {
        footView?.setState(type)
        // Any state other than LOAD_MORE clears loadingMore.
        if (type == FooterStates.LOAD_MORE) {
            loadingMore = true
        } else {
            loadingMore = false
        }
    }

    //total item count
    override fun getItemCount() = adapter.itemCount + 1

    //get item id
    override fun getItemId(position: Int) =
            if (position == adapter.itemCount) RecyclerView.NO_ID else adapter.getItemId(position)



    override fun getItemViewType(position: Int): Int {
        //当前总共个数
        Logger.debug("getItemViewType position:$position adapter.itemCount:${adapter.itemCount}")
        // Example: 10 wrapped items give 11 rows; positions 0 to 9 use wrapped types and position
        // 10 is the footer.
        return if (position == adapter.itemCount) ITEM_FOOT else adapter.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        adapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.debug("onBindViewHolder position:$position adapter.itemCount:${adapter.itemCount}")
        // Rows below the wrapped count are bound by the wrapped adapter. On a
        // StaggeredGridLayoutManager, the footer row gets fresh layout params with isFullSpan set,
        // so it spans every column.
        position.let {
            //数据填充
            if (position < adapter.itemCount) {
                adapter.onBindViewHolder(holder, position)
            }

            //footer处理
            if (position == adapter.itemCount && holder is FootViewHolder) {
                //是否处于Grid布局
                if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                    //重新设置
                    val params = (recyclerView.layoutManager as StaggeredGridLayoutManager).
                    generateDefaultLayoutParams()
                        as StaggeredGridLayoutManager.LayoutParams
                    //设置全占
                    params.isFullSpan = true
                    //设置布局方式
                    holder.itemView.layoutParams = params
                }
                // Moves the shared footer view into this holder's container and resets its state.
                holder.resetFooter()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Logger.debug("onCreateViewHolder viewType:$viewType ITEM_FOOT:$ITEM_FOOT")
        return when (viewType) {
            // Every footer holder gets its own container; the footer's single view moves into the
            // container of the holder being bound, so a second holder never shares its parent.
            ITEM_FOOT -> FootViewHolder(footer!!, FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
            else -> adapter.onCreateViewHolder(parent, viewType)
        }
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        adapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) =
            adapter.onFailedToRecycleView(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        adapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        adapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        adapter.onViewRecycled(holder)
    }

    /**
     * The same observer is registered on the wrapped adapter, so its change notices reach the
     * RecyclerView with unchanged positions. This holds because the footer follows all wrapped
     * rows.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        adapter.registerAdapterDataObserver(observer)
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        adapter.setHasStableIds(hasStableIds)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        adapter.unregisterAdapterDataObserver(observer)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base implementation ignores payloads and does a full bind through
        // onBindViewHolder(holder, position).
        super.onBindViewHolder(holder, position, payloads)
    }

    //自定义VH,确保为正确处理FootViewHolder
    inner class FootViewHolder(
            val footView: LoadMoreFooter,
            private val container: FrameLayout
    ) : RecyclerView.ViewHolder(container) {

        //重置footer
        fun resetFooter() {
            val view = footView.getView()
            // A View can have only one parent, so the view is removed from the previous holder's
            // container before being added here; addView would otherwise throw.
            if (view.parent != container) {
                (view.parent as? ViewGroup)?.removeView(view)
                container.addView(view)
            }
            footView.setState("")
        }

    }
}
