/*
 * Calls a listener when a downward scroll brings the last visible item within threshold positions
 * of the adapter's final item and canLoadMore allows it. Both setters return this for chaining.
 * Each setOnLoadMoreListener call adds another scroll listener to the list.
 */
package app.widget.loadmore.foot

import androidx.recyclerview.widget.RecyclerView

class ScrollLoadMoreDetector(private val recyclerView: RecyclerView, private val canLoadMore: ()->Boolean) {
    private var threshold = 0
    fun setThreshold(value: Int): ScrollLoadMoreDetector {
        threshold = value
        return this
    }

    fun setOnLoadMoreListener(listener: () -> Unit): ScrollLoadMoreDetector {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                recyclerView.adapter ?: return
                recyclerView.layoutManager ?: return
                val totalItemCount = recyclerView.adapter!!.itemCount
                val lastVisibleItem = LoadMoreLayouts.lastVisiblePosition(recyclerView.layoutManager!!)
                // Only positive dy counts, so upward scrolls and zero-dy layout passes never
                // trigger.
                if (dy > 0) {
                    // For example, with 20 items and a threshold of 2, this fires once
                    // lastVisibleItem reaches 17. It fires again on every later qualifying event,
                    // and canLoadMore, checked last, is the only thing that suppresses repeats.
                    if (  totalItemCount != 0 && lastVisibleItem + threshold >= totalItemCount - 1 && canLoadMore.invoke()) {
                       listener()
                    }
                }
            }
        })
        return this
    }
}
