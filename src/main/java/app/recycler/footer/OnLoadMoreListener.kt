/*
 * Callback that dispatchLoadMore invokes when no load is already running.
 */
package app.recycler.footer

interface OnLoadMoreListener {
    fun onLoadMore()
}
