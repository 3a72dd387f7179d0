/*
 * Shows a list of items in one RecyclerView, with header views before it and footer views after
 * it. Adapter positions run headers first, then items, then footers. Each header or footer view is
 * stored under a fresh integer key, and that key also serves as its view type, so
 * onCreateViewHolder can look the view up again by type. Item rows take their type from
 * getItemType and their view from getBinder, whose result must be a View.
 */
package app.recycler.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.listener.BindCallback2
import app.recycler.listener.ItemTypeProvider

/**
 * recyclerview添加head和footer
 */
abstract class HeaderFooterAdapter<T>(
    var items: MutableList<T> = ArrayList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTypeProvider<T> {

    /**
     * Keys only grow, so SparseArray's ascending key order equals insertion order, and keyAt(i) is
     * the i-th added view.
     */
    private val headerViews = SparseArray<View>()
    private val footerViews = SparseArray<View>()
    private var nextHeaderKey = 1000000
    private var nextFooterKey = 2000000

    fun addHeader(view: View) {
        if (headerViews.indexOfValue(view) < 0) {
            headerViews.put(nextHeaderKey++, view)
            notifyItemInserted(headerViews.size() - 1)
        }
    }

    fun addFooter(view: View) {
        if (footerViews.indexOfValue(view) < 0) {
            footerViews.put(nextFooterKey++, view)
            notifyItemInserted(itemCount - 1)
        }
    }

    fun removeFooter(view: View) {
        val index = footerViews.indexOfValue(view)
        if (index < 0) return
        footerViews.removeAt(index)
        // This is the adapter position of the removed footer: for example, 2 headers, 5 items and
        // footer index 1 give position 8.
        notifyItemRemoved(index + getHeaderCount() + getDataCount())
    }

    fun removeHeader(view: View) {
        val index = headerViews.indexOfValue(view)
        if (index < 0) return
        headerViews.removeAt(index)
        notifyItemRemoved(index)
    }

    fun getHeaderCount() = headerViews.size()
    fun getFooterCount() = footerViews.size()
    fun getDataCount() = items.size

    private fun isFooterPosition(position: Int) =
        position >= getHeaderCount() + getDataCount()

    private fun isHeaderPosition(position: Int) =
        position < headerViews.size()

    override fun getItemCount() = items.size + getHeaderCount() + getFooterCount()

    /**
     * Example with 1 header, 3 items and 1 footer: position 0 gives the header key, 1 to 3 the
     * item types, and 4 the footer key. Item types must differ from live header and footer keys,
     * or onCreateViewHolder builds a header or footer for them.
     */
    override fun getItemViewType(position: Int) = when {
        isHeaderPosition(position) -> {
            headerViews.keyAt(position)
        }
        isFooterPosition(position) -> {
            footerViews.keyAt(position - getHeaderCount() - getDataCount())
        }
        else -> getItemType(items[position - getHeaderCount()])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            val dataPosition = position - getHeaderCount()
            (holder as ItemViewHolder<T>).binder?.bind(items[dataPosition], dataPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            headerViews.indexOfKey(viewType) >= 0 -> HeaderViewHolder(headerViews[viewType])
            footerViews.indexOfKey(viewType) >= 0 -> FooterViewHolder(footerViews[viewType])
            else -> ItemViewHolder<T>(getBinder(viewType) as BindCallback2<T>?)
        }
    }

    /**
     * A null binder, or one that is not a View, throws when the holder is built.
     */
    class ItemViewHolder<T>(
        var binder: BindCallback2<T>?
    ) : RecyclerView.ViewHolder(binder as? View
        ?: throw RuntimeException("item view must is view"))

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
