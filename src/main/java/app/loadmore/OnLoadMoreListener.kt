/*
 * Declares a single no-argument callback for requesting more items.
 */
package app.loadmore

interface OnLoadMoreListener {
    fun onLoadMore()
}
