/*
 * Finds the first and last visible adapter positions for linear, grid and staggered-grid layout
 * managers. resolveType classifies the manager, and any other kind of manager throws a
 * RuntimeException. Linear and grid managers use the LinearLayoutManager finders. Staggered grids
 * report one position per span, and the smallest or largest of these is returned.
 */
package app.widget.loadmore.foot

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LoadMoreLayouts {

    internal enum class LayoutManagerType {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    companion object LayoutPositionFinder {
        private fun resolveType(layoutManager: RecyclerView.LayoutManager): LayoutManagerType {
            // GridLayoutManager is tested before LinearLayoutManager because it is a subclass.
            // Both types share a branch in the finders, so only the resolved type differs.
            return when (layoutManager) {
                is GridLayoutManager -> LayoutManagerType.GRID
                is LinearLayoutManager -> LayoutManagerType.LINEAR
                is StaggeredGridLayoutManager -> LayoutManagerType.STAGGERED_GRID
                else -> throw RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager"
                )
            }
        }

        /**
         * For linear and grid managers the result is RecyclerView.NO_POSITION (-1) when no item is
         * visible.
         */
        fun firstVisiblePosition(layoutManager: RecyclerView.LayoutManager): Int {
            return when (resolveType(layoutManager)) {
                LayoutManagerType.LINEAR,
                LayoutManagerType.GRID -> {
                    val linearLayoutManager = layoutManager as LinearLayoutManager
                    linearLayoutManager.findFirstVisibleItemPosition()
                }

                LayoutManagerType.STAGGERED_GRID -> {
                    staggeredEdgePosition(layoutManager, true)
                }
            }
        }

        fun lastVisiblePosition(layoutManager: RecyclerView.LayoutManager): Int {
            return when (resolveType(layoutManager)) {
                LayoutManagerType.LINEAR,
                LayoutManagerType.GRID -> {
                    val linearLayoutManager = layoutManager as LinearLayoutManager
                    linearLayoutManager.findLastVisibleItemPosition()
                }

                LayoutManagerType.STAGGERED_GRID -> {
                    staggeredEdgePosition(layoutManager, false)
                }
            }
        }

        private fun staggeredEdgePosition(
            layoutManager: RecyclerView.LayoutManager,
            isFirst: Boolean
        ): Int {
            val staggeredGridLayoutManager = layoutManager as StaggeredGridLayoutManager
            // One array slot per span, filled with that span's own edge position.
            val spanCount: Int = staggeredGridLayoutManager.spanCount
            val indices = IntArray(spanCount)
            if (isFirst) {
                staggeredGridLayoutManager.findFirstVisibleItemPositions(indices)
                // The smallest span value is the first position. For example, spans reporting [5,
                // 3] sort to [3, 5], giving 3.
                indices.sort()
                return indices[0]
            }
            staggeredGridLayoutManager.findLastVisibleItemPositions(indices)
            indices.sort()
            // The largest span value is the last position. For example, [8, 9, 7] sorts to [7, 8,
            // 9], giving 9.
            return indices[indices.size - 1]
        }
    }
}
