/*
 * Fires dispatchLoadMore on a LoadMoreRecyclerView in two ways. A layout listener measures the
 * current children and dispatches once when their total height is below the screen height. It
 * removes itself after firing or once the content exceeds the screen. A scroll listener dispatches
 * when the last visible position comes within preloadCount of the adapter's item count, but only
 * while enabled is true. The touch listener sets enabled from the direction of the latest finger
 * move.
 */
package app.recycler.footer

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LoadMoreHelper {
    var lastY = 0f
    /**
     * Starts false, so scrolling triggers nothing until the finger moves up.
     */
    var enabled = false
    /**
     * Example: with 20 rows and preloadCount 3, loading fires once the last visible position
     * reaches 17.
     */
    var preloadCount = 3
    var layoutListener: View.OnLayoutChangeListener? = null

    //小于1屏高度则触发加载
    internal fun attachLayoutListener(rv: LoadMoreRecyclerView) {
        //获取屏幕高度信息
        layoutListener = object : View.OnLayoutChangeListener {
            // Starts at -1 so the first measured height always counts as changed.
            var lastHeight = -1
            //获取屏幕高度
            val screenHeight = Resources.getSystem().displayMetrics?.heightPixels ?: 0

            override fun onLayoutChange(
                view: View?, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                //检查layoutManager
                if (rv.layoutManager !is LinearLayoutManager) {
                    // Layout managers outside the LinearLayoutManager family, such as
                    // StaggeredGridLayoutManager, make the listener drop itself without
                    // dispatching.
                    rv.removeOnLayoutChangeListener(this)
                    return
                }
                val childHeight = sumVisibleHeight(rv, rv.childCount)

                // The listener is removed before dispatching, so the layout pass caused by new
                // rows does not re-enter it. A height exactly equal to the screen matches neither
                // check, and the listener stays.
                if (childHeight < screenHeight && lastHeight != childHeight) {
                    //不足一屏
                    lastHeight = childHeight

                    //移除监听
                    rv.removeOnLayoutChangeListener(this)

                    rv.dispatchLoadMore()
                }
                if (childHeight > screenHeight) {
                    rv.removeOnLayoutChangeListener(this)
                }
            }
        }


        rv.addOnLayoutChangeListener(layoutListener)
    }

    internal fun detachLayoutListener(rv: LoadMoreRecyclerView) {
        layoutListener?.let { rv.removeOnLayoutChangeListener(it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    internal fun attachLoadMore(loadMoreRecyclerView: LoadMoreRecyclerView) {
        loadMoreRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.adapter == null || !enabled) {
                    return
                }
                //确定是否在最后
                when (val lm = recyclerView.layoutManager) {
                    is LinearLayoutManager -> {
                        //线性布局，FooterView是全屏的，所有当我们最后一个可见的位置是最后一个Item位置就算真正滑动到底部了
                        val totalItemCount = recyclerView.adapter!!.itemCount
                        val lastVisibleItemPosition = lm.findLastVisibleItemPosition()
                        //是否滑动到底部，主动进行加载
                        if (lastVisibleItemPosition >= totalItemCount - preloadCount) {
                            loadMoreRecyclerView.dispatchLoadMore()
                        }
                    }
                    is StaggeredGridLayoutManager -> {
                        // Each span reports its own last visible position. The first span within
                        // preloadCount of the end dispatches once, and the loop stops.
                        val into = IntArray(lm.spanCount)
                        lm.findLastVisibleItemPositions(into)
                        for (i in into.indices) {
                            //遍历每一列最下面的位置，一旦有一列超过了就算真正到达底部了。
                            if (into[i] >= recyclerView.adapter!!.itemCount - preloadCount) {
                                loadMoreRecyclerView.dispatchLoadMore()
                                break
                            }
                        }
                    }
                    is GridLayoutManager -> {
                        //GridLayoutManager 是LinearLayoutManager的子类
                        val into = IntArray(lm.spanCount)
                        val lastItem = into[0]
                        if (lastItem >= recyclerView.adapter!!.itemCount - preloadCount) {
                            loadMoreRecyclerView.dispatchLoadMore()
                        }
                    }
                }
            }
        })

        //添加触摸监听
        loadMoreRecyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastY = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        //手指移动的距离- 判断是否是手指向上移动
                        enabled = event.y - lastY < 0
                        lastY = event.y
                    }
                }

                // Returning false leaves the event to the RecyclerView, so scrolling still works.
                return false
            }
        })
    }

    /**
     * Sums each child's height, measured at most as wide as the RecyclerView and with
     * unconstrained height. Children without layout params first get MATCH_PARENT width and
     * WRAP_CONTENT height, and missing children add 0.
     */
    private fun sumVisibleHeight(view: RecyclerView, cnt: Int): Int {
     val width = view.width
     val size = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
     var height = 0

     for (i in 0 until cnt) {
         val child = view.layoutManager?.getChildAt(i)
         var lp = child?.layoutParams
         if (lp == null && child != null) {
          lp = ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT
          )
          child.layoutParams = lp
         }
         if (child != null) {
              child.measure(size, View.MeasureSpec.UNSPECIFIED)
          }

         height += child?.measuredHeight ?: 0
     }

     return height
     }
}
