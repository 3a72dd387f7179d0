/*
 * Calls a load-more callback when a RecyclerView nears the end of its adapter's items.
 * attachToRecyclerView registers the listener both as a scroll listener and as an adapter data
 * observer, so scrolling and data changes both run the same check in onScrolled. That check hands
 * off to a linear or staggered layout check, which compares the last visible position with the
 * item count and threshold. Loading happens only while enabled is true, and triggering clears
 * enabled when canLoad is true, so the caller must re-enable after each load. When nothing is
 * visible yet, one delayed recheck is queued instead.
 */
package app.recycler

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.lang.ref.WeakReference

class LoadMoreListener(
    private val threshold: Int = DEFAULT_THRESHOLD,
    private val loadMoreCallback: () -> Unit
) : RecyclerView.OnScrollListener() {
    companion object {
        const val DEFAULT_THRESHOLD = 5
    }

    private var recyclerView: WeakReference<RecyclerView>? = null
    /**
     * Setting this to true rechecks at once, so a page that still doesn't fill the screen asks for
     * another load.
     */
    var enabled: Boolean = false
        set(value) {
            field = value
            if (value)
                checkDataCount()
        }

    private fun checkDataCount() {
        // Clears the pending flag, then fakes a forward scroll of (1, 1) so the direction checks
        // in either orientation let the check through.
        scheduled = false
        recyclerView?.get()?.let {
            onScrolled(it, 1, 1)
        }
    }

    private var scheduled = false

    var canLoad = true
        set(value) {
            field = value
        }

    private val dataObserver = DataObserver(::checkDataCount)

    private fun triggerLoadMore() {
        if(canLoad){
            // Disabling stops later scroll events from firing the callback again until the caller
            // re-enables; with canLoad false, enabled keeps its value and triggers can repeat.
            enabled = false
        }
        // Posted to the main looper, so the callback runs after the current scroll or layout pass,
        // not inside it.
        handler.post { loadMoreCallback() }
    }

    private val handler = Handler(Looper.getMainLooper())

    private fun scheduleCheck() {
        // Collapses repeated requests into a single recheck 300 ms later.
        if (scheduled)
            return
        scheduled = true

        handler.postDelayed(
            { checkDataCount() },
            300
        )
    }

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)

        if (!enabled)
            return

        // -1 stands for a missing adapter, which the next check skips.
        val totalItemCount = recyclerView.adapter?.itemCount ?: -1

        if (totalItemCount < 0)
            return

        // With threshold 5 and 3 items, this loads without consulting the layout at all.
        if (totalItemCount < threshold) {
            triggerLoadMore()
            return
        }

        recyclerView.layoutManager?.let {
            when (it) {
                is LinearLayoutManager -> checkLinearLayout(it, totalItemCount, dx, dy)
                is StaggeredGridLayoutManager -> checkStaggeredLayout(
                    it,
                    totalItemCount,
                    dx,
                    dy
                )
            }
        }
    }

    fun attachToRecyclerView(rc: RecyclerView) {
        // Unhooks from any previously attached view first, so one listener isn't left on two
        // views.
        recyclerView?.get()?.let { r ->
            r.removeOnScrollListener(this)
            r.adapter?.let {
                it.unregisterAdapterDataObserver(dataObserver)
            }
        }
        recyclerView = WeakReference(rc)

        // Removing before adding keeps the listener from being registered twice on the same view.
        rc.apply { removeOnScrollListener(this@LoadMoreListener) }
            .addOnScrollListener(this@LoadMoreListener)

        rc.apply {
            adapter?.registerAdapterDataObserver(dataObserver)
        }

        // Posted so the first check runs after the view has had a chance to lay out.
        rc.post { checkDataCount() }
    }

    fun detachFromRecyclerView(rc: RecyclerView) {
        rc.apply {
            removeOnScrollListener(this@LoadMoreListener)
            adapter?.unregisterAdapterDataObserver(dataObserver)
        }
        recyclerView = null
    }

    private fun checkLinearLayout(
        layoutManager: LinearLayoutManager,
        totalItemCount: Int,
        dx: Int,
        dy: Int
    ) {
        if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
            // Skips scrolls toward the start; with reverseLayout, a positive delta counts as
            // moving toward the start.
            if (dy < 0 || (dy > 0 && layoutManager.reverseLayout))
                return
        } else {
            if (dx < 0 || (dx > 0 && layoutManager.reverseLayout))
                return
        }

        // last visible item
        val lvi = layoutManager.findLastVisibleItemPosition()

        // -1 means no item is visible yet, so the check is retried later.
        if (lvi == -1) {
            scheduleCheck()
            return
        }

        // With 20 items and threshold 5, position 16 loads (20 < 21) while position 15 does not
        // (20 < 20 is false).
        if (totalItemCount < lvi + threshold)
            triggerLoadMore()
    }

    private fun checkStaggeredLayout(
        layoutManager: StaggeredGridLayoutManager,
        totalItemCount: Int,
        dx: Int,
        dy: Int
    ) {
        if (layoutManager.orientation == StaggeredGridLayoutManager.VERTICAL) {
            if (dy < 0 || (dy > 0 && layoutManager.reverseLayout))
                return
        } else {
            if (dx < 0 || (dx > 0 && layoutManager.reverseLayout))
                return
        }

        // last visible items
        val lvis = IntArray(layoutManager.spanCount)
        layoutManager.findLastVisibleItemPositions(lvis)

        var allScreenInvisible = true

        for (i in lvis) {
            if (i != -1)
                allScreenInvisible = false
            // Any single span near the end is enough: with position 16, threshold 5 and 20 items,
            // 21 > 20 triggers.
            if ((i + threshold) > totalItemCount) {
                triggerLoadMore()
                return
            }
        }
        // A recheck is queued only when every span reported -1.
        if (allScreenInvisible)
            scheduleCheck()
    }

    /**
     * Sends every kind of adapter change to the same callback.
     */
    class DataObserver(private val callback: () -> Unit) : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            super.onChanged()
            callback()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            callback()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            callback()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            callback()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            callback()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            callback()
        }
    }
}
