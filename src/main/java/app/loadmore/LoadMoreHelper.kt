/*
 * Decides when a LoadMoreRecycleView should call triggerLoadMore, using three listeners. A touch
 * listener records the finger's y and sets canLoadMore when a move goes upward. A scroll listener,
 * on each scroll state change, triggers loading when that flag is set and the last visible
 * position is within threshold of the adapter's end. A layout listener, for linear layouts, adds
 * up the children's measured heights and triggers loading once while the content is shorter than
 * the screen. The fields below are the state these listeners share.
 */
package app.loadmore

import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.landaren.zennorio.commonlib.recyclerview.LoadMoreRecycleView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class LoadMoreHelper {
    companion object {
        @JvmField
        var m__m: RuntimeDirector?=null
    }
    /**
     * Number of trailing rows that count as near the end: with 20 rows and a threshold of 3, a
     * last visible position of 17 or more triggers loading.
     */
    private var threshold=3
    /**
     * Stays false until a touch move goes upward, so the scroll listener cannot trigger loading
     * before the first upward drag. Up and cancel events leave its value unchanged.
     */
    private var canLoadMore=false
    private var lastY=0f
    /**
     * Holds only the most recently attached layout listener, which is the one detachLayoutListener
     * removes.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener?=null

    fun getThreshold():Int{
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(6)){
            return _r.invocationDispatch(6,this,*EmptyArray.EMPTY) as Int
        }
        return threshold
    }

    fun isCanLoadMore():Boolean{
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(0)){
            return _r.invocationDispatch(0,this,*EmptyArray.EMPTY) as Boolean
        }
        return canLoadMore
    }

    fun getLastY():Float{
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(2)){
            return _r.invocationDispatch(2,this,*EmptyArray.EMPTY) as Float
        }
        return lastY
    }

    fun attachLayoutListener(
        rv: LoadMoreRecycleView
    ){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(9)){
            _r.invocationDispatch(9,this, rv)
            return
        }
        this.layoutChangeListener = object : View.OnLayoutChangeListener{
            // Taken from the system display metrics, not from the view. It falls back to 0 when
            // the metrics are null, and then any positive content height removes the listener
            // without loading.
            private val screenHeight = Resources.getSystem().displayMetrics?.heightPixels?:0;
            // Holds the total from measureItemsHeight at the last trigger, starting at -1, so an
            // unchanged total does not trigger loading again.
            private var lastPosition=-1;
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val _r = m__m;
                if(_r!=null&&_r.isRedirect(3)){
                    _r.invocationDispatch(3,this,v,left,top,right,bottom,oldLeft,oldTop,oldRight,oldBottom)
                    return
                }
                // Staggered and other non-linear layouts are not measured. GridLayoutManager
                // extends LinearLayoutManager, so it passes this check.
                if(rv.layoutManager !is LinearLayoutManager) {
                    rv.removeOnLayoutChangeListener(this)
                    //如果都不是这里就不需要测量了
                    return ;
                }
                val items=  measureItemsHeight(rv,rv.childCount)
                // Example: on a 2000 px screen, children totalling 1200 px record 1200, remove the
                // listener and start loading once. A total of 2400 px only removes the listener,
                // and a total exactly equal to the screen height leaves it attached for the next
                // layout pass.
                if(items < screenHeight&&lastPosition!=items){
                    lastPosition=items
                    rv.removeOnLayoutChangeListener(this)
                    rv.triggerLoadMore()
                }
                if(items>screenHeight){
                    rv.removeOnLayoutChangeListener(this)
                }
            }

            fun getLastPosition():Int{
                val _r = m__m;
                if(_r!=null&&_r.isRedirect(0)){
                    return _r.invocationDispatch(0,this,*EmptyArray.EMPTY) as Int
                }
                return lastPosition
            }

            fun setLastPosition(position:Int){
                val _r = m__m;
                if(_r!=null&&_r.isRedirect(1)){
                    _r.invocationDispatch(1,this,position)
                    return
                }
                lastPosition=position
            }

            fun getScreenHeight():Int{
                val _r = m__m;
                if(_r!=null&&_r.isRedirect(2)){
                    return _r.invocationDispatch(2,this,*EmptyArray.EMPTY) as Int
                }
                return screenHeight
            }
        }.also {
            // Registered right away and also kept in layoutChangeListener so that
            // detachLayoutListener can remove it. Attaching again replaces the stored reference
            // but does not remove the earlier listener.
            rv.addOnLayoutChangeListener(it)
        }
    }

    fun detachLayoutListener(rv: LoadMoreRecycleView){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(10)){
            _r.invocationDispatch(10,this, rv)
            return
        }
        // Does nothing when no listener was ever attached.
        layoutChangeListener?.run {
            rv.removeOnLayoutChangeListener(this)
        }
    }

    fun setLastY(y:Float){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(3)){
            _r.invocationDispatch(3,this, y)
            return
        }
        lastY=y
    }

    fun getLayoutChangeListener():View.OnLayoutChangeListener?{
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(4)){
            return _r.invocationDispatch(4,this,*EmptyArray.EMPTY) as View.OnLayoutChangeListener?
        }
        return layoutChangeListener
    }

    fun setLayoutChangeListener(listener:View.OnLayoutChangeListener?){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(5)){
            _r.invocationDispatch(5,this, listener)
            return
        }
        layoutChangeListener=listener
    }

    fun setThreshold(value:Int){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(7)){
            _r.invocationDispatch(7,this, value)
            return
        }
        threshold=value
    }

    fun setCanLoadMore(value:Boolean){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(1)){
            _r.invocationDispatch(1,this, value)
            return
        }
        canLoadMore=value
    }

    /**
     *  为view添加滚动事件需要判断位于什么布局
     */
    fun attachScrollListener(loadMoreRecyclerView: LoadMoreRecycleView){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(8)){
            _r.invocationDispatch(8,this, loadMoreRecyclerView)
            return
        }
        // Checks run only when the scroll state changes, not on every scrolled pixel.
        loadMoreRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val _r = m__m;
                if(_r!=null&&_r.isRedirect(0)){
                    _r.invocationDispatch(0,this, recyclerView, newState)
                    return
                }
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.adapter == null || !isCanLoadMore()) {
                    // 为空或不允许加载更多
                    return
                }
                // 判断布局方式
                when (val layoutManager = recyclerView.layoutManager) {
                    is LinearLayoutManager -> {
                        // With itemCount 21 and a threshold of 3, loading starts once the last
                        // visible position reaches 18.
                        if (layoutManager.findLastVisibleItemPosition() >= recyclerView.adapter!!
                                .itemCount - getThreshold()
                        ) {
                            loadMoreRecyclerView.triggerLoadMore()
                        }
                    }
                    is StaggeredGridLayoutManager -> {
                        // Each span reports its own last visible position. The first one within
                        // threshold of the end triggers loading, and break limits it to one call
                        // per state change.
                        val count: Int = layoutManager.spanCount
                        val lastPositions = IntArray(count)
                        layoutManager.findLastVisibleItemPositions(lastPositions)
                        for (i in 0 until count) {
                            if (lastPositions[i] >= recyclerView.adapter!!
                                    .itemCount - getThreshold()
                            ) {
                                loadMoreRecyclerView.triggerLoadMore()
                                break
                            }
                        }
                    }
                    is GridLayoutManager -> {
                        val spanCount: Int = layoutManager.spanCount
                        val array = IntArray(spanCount)
                        if (array[0] >= recyclerView.adapter!!
                                .itemCount - getThreshold()
                        ) {
                            loadMoreRecyclerView.triggerLoadMore()
                        }
                    }
                }
            }
        })
        // setOnTouchListener replaces any touch listener already set on this view.
        loadMoreRecyclerView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val _r = m__m;
                if(_r!=null&&_r.isRedirect(0)){
                    return _r.invocationDispatch(0,this, v, event) as Boolean
                }
                val evt=requireNotNull(event)
                when (evt.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Down only records the starting y, so the first move has a reference
                        // point.
                        setLastY(evt.y)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // A finger moving up the screen gives a negative difference: lastY 500 and
                        // y 480 give -20, which enables loading, while moving down disables it.
                        // lastY then follows each move, so only the latest step counts.
                        setCanLoadMore((evt.y - getLastY() < 0))
                        setLastY( evt.y)
                    }
                }
                // Returning false leaves the event to the RecyclerView's own scrolling.
                return false
            }

        })
    }

    /**
     *
     * 测量item的高度
     */
    fun measureItemsHeight(rv: RecyclerView,count:Int):Int{
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(11)){
            return _r.invocationDispatch(11,this, rv, count) as Int
        }
        // Adds up the measured heights of the first count children held by the layout manager,
        // which are the laid-out rows, not the whole adapter.
        var height=0
        var rowHeight=0
        // Each child is measured with a width of at most the RecyclerView's width and a height
        // spec of 0, which is an unspecified height, so it reports its natural height.
        val  hSpec = View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.AT_MOST);
        for (i in 0 until count){
            val  childAt = rv.layoutManager?.getChildAt(i)
            // Children without layout params get match-parent width and wrap-content height, so
            // that measure has params to read.
            if(childAt?.layoutParams == null){
                childAt?.layoutParams=  ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            childAt?.measure(hSpec,0)
            val h = childAt?.measuredHeight?:0
            val lm = rv.layoutManager
            // In a grid, children of one row share a line, so only the tallest of them counts.
            if (lm is GridLayoutManager && childAt != null &&
                lm.spanSizeLookup.getSpanIndex(rv.getChildAdapterPosition(childAt), lm.spanCount) != 0) {
                // Only the amount above the row's tallest child so far is added. In a 2-span grid,
                // heights of 100 (span 0) and then 150 (span 1) give totals of 100 and then 150,
                // and a next row starting with 80 gives 230.
                if (h > rowHeight) {
                    height += h - rowHeight
                    rowHeight = h
                }
            } else {
                // Span-index-0 children and every child in a non-grid layout start a new row. A
                // missing child adds 0 and resets the row height to 0.
                height += h
                rowHeight = h
            }
        }
        return height
    }


}
