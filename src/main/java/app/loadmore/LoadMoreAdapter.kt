/*
 * Wraps another RecyclerView adapter and adds exactly one footer row after its items, so the
 * footer always sits at the position equal to the inner item count. View types, view creation,
 * binding, lifecycle callbacks and data observers are passed on to the inner adapter. The footer
 * row is served by a FootView held in a field, and the footer setters and queries all act on that
 * field. Every method first checks the shared static m__m: when it is set and isRedirect reports
 * true for that method's index, the arguments go to invocationDispatch and the normal body is
 * skipped.
 */
package app.loadmore

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.landaren.zennorio.commonlib.recyclerview.LoadMoreRecycleView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * T keeps the concrete inner adapter type, so getInnerAdapter can return it without a cast at the
 * call site. recycleView is read while binding the footer to check which layout manager is in use.
 */
class LoadMoreAdapter<T:RecyclerView.Adapter<RecyclerView.ViewHolder>>(context:Context,
                         private val adapter: T,
                         private   val recycleView:LoadMoreRecycleView):RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    companion object {
        @JvmField
        var m__m: RuntimeDirector?=null
    }

    private val tag="LoadMoreAdapter";
    /**
     * Starts as the same object as adapter and is never reassigned here, so getInnerAdapter and
     * the forwarding methods reach the same inner adapter.
     */
    private var mWrapperAdapter=adapter;
    /**
     * Created with the no-view type. onCreateViewHolder may replace it, and the setters below only
     * reach whichever FootView is stored at that moment.
     */
    private var footer=FootView(context, FootViewTypes.getNoViewType())
    /**
     * Returned only for the row after the inner items. If the inner adapter also used this value,
     * onCreateViewHolder would hand its rows a footer holder instead.
     */
    private val footViewType=9527

    fun getInnerAdapter():T{
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(19)){
            return _r.invocationDispatch(19,this,*EmptyArray.EMPTY) as T
        }
        return adapter
    }

    fun getRecyclerView():LoadMoreRecycleView{
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(20)){
            return _r.invocationDispatch(20,this,*EmptyArray.EMPTY) as LoadMoreRecycleView
        }
        return recycleView
    }

    fun hideFooter(){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(5)){
            _r.invocationDispatch(5,this,*EmptyArray.EMPTY)
            return
        }
        footer.hideFootView()
    }

    fun isLoadingFooter():Boolean{
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(7)){
            return _r.invocationDispatch(7,this,*EmptyArray.EMPTY) as Boolean
        }
        return footer.getFootViewType()==FootViewTypes.getLoadMoreType()
    }

    fun isEndFooter():Boolean{
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(10)){
            return _r.invocationDispatch(10,this,*EmptyArray.EMPTY) as Boolean
        }
        return footer.getFootViewType()==FootViewTypes.getEndViewType()
    }

    override fun getItemCount(): Int {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(4)){
            return _r.invocationDispatch(4,this,*EmptyArray.EMPTY) as Int
        }
        // One extra row for the footer: 10 inner items give 11 rows with the footer at position
        // 10, and an empty inner adapter still gives 1 row, the footer alone.
        return mWrapperAdapter.itemCount+1
    }

    override fun getItemViewType(position: Int): Int {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(3)){
            return _r.invocationDispatch(3,this, position) as Int
        }
        // Positions below the inner count keep the inner adapter's own types, so wrapper positions
        // match inner positions one to one.
        return if(position==mWrapperAdapter.itemCount) footViewType else mWrapperAdapter.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(18)){
            _r.invocationDispatch(18,this, recyclerView)
            return
        }
        super.onAttachedToRecyclerView(recyclerView)
        mWrapperAdapter.onAttachedToRecyclerView(recyclerView)
    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(2)){
            _r.invocationDispatch(2,this, holder, position, payloads)
            return
        }
        if(position<mWrapperAdapter.itemCount){
            mWrapperAdapter.onBindViewHolder(holder, position, payloads)
        }
        if(position == mWrapperAdapter.itemCount){
            if (holder is FootViewHolder) {
                // In a staggered grid the footer gets fresh full-span layout params, so it
                // stretches across all columns instead of filling one span.
                if(recycleView.layoutManager is StaggeredGridLayoutManager){
                    val lp=  (recycleView.layoutManager as StaggeredGridLayoutManager).generateDefaultLayoutParams() as StaggeredGridLayoutManager.LayoutParams
                    lp.isFullSpan = true
                    holder.itemView.layoutParams = lp
                }
                holder.bind()
            }
        }
    }

    /**
     * Uses the same routing as the payload variant, without payloads. Any holder at the footer
     * position that is not a FootViewHolder is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(1)){
            _r.invocationDispatch(1,this, holder, position)
            return
        }
        if(position<mWrapperAdapter.itemCount){
            mWrapperAdapter.onBindViewHolder(holder, position)
        }
        if(position == mWrapperAdapter.itemCount){
            when (holder) {
                is FootViewHolder -> {
                    if(recycleView.layoutManager is StaggeredGridLayoutManager){
                        val lp=  (recycleView.layoutManager as StaggeredGridLayoutManager).generateDefaultLayoutParams() as StaggeredGridLayoutManager.LayoutParams
                        lp.isFullSpan = true
                        holder.itemView.layoutParams = lp
                    }
                    holder.bind()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(0)){
            return _r.invocationDispatch(0,this, parent, viewType) as RecyclerView.ViewHolder
        }
        if(viewType==footViewType){
            // A View can have only one parent, so once the stored footer is attached a new
            // FootView is built and stored. From then on the footer setters affect only that
            // newest one.
            if (footer.parent != null ){
                footer=  FootView(parent.context,FootViewTypes.getNoViewType())
            }
            return FootViewHolder(footer)
        }
        return mWrapperAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(11)){
            _r.invocationDispatch(11,this, recyclerView)
            return
        }
        super.onDetachedFromRecyclerView(recyclerView)
        mWrapperAdapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(12)){
            return _r.invocationDispatch(12,this, holder) as Boolean
        }
        return mWrapperAdapter.onFailedToRecycleView(holder)
    }

    /**
     * Attach, detach, recycle and failed-recycle callbacks reach the inner adapter for every
     * holder, including the FootViewHolder, so the inner adapter's overrides must tolerate holders
     * it did not create.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(13)){
            _r.invocationDispatch(13,this, holder)
            return
        }
        super.onViewAttachedToWindow(holder)
        mWrapperAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(14)){
            _r.invocationDispatch(14,this, holder)
            return
        }
        super.onViewDetachedFromWindow(holder)
        mWrapperAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(15)){
            _r.invocationDispatch(15,this, holder)
            return
        }
        super.onViewRecycled(holder)
        mWrapperAdapter.onViewRecycled(holder)
    }

    /**
     * The observer is registered on the wrapper and then on the inner adapter, so the inner
     * adapter's own change notifications reach the RecyclerView directly. Their positions stay
     * valid because the footer follows all inner rows. Any exception from the inner registration
     * is printed and swallowed, and the wrapper's registration stays in place.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(16)){
            _r.invocationDispatch(16,this, observer)
            return
        }
        super.registerAdapterDataObserver(observer)
        try {
            mWrapperAdapter.registerAdapterDataObserver(observer)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(17)){
            _r.invocationDispatch(17,this, observer)
            return
        }
        super.unregisterAdapterDataObserver(observer)
        // Unlike registration, this inner call is not wrapped, so an exception from it reaches the
        // caller after the wrapper has already unregistered.
        mWrapperAdapter.unregisterAdapterDataObserver(observer)
    }

    fun setFootType(type:String){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(6)){
            _r.invocationDispatch(6,this, type)
            return
        }
        // Changes only the currently stored footer, and its type decides what isLoadingFooter and
        // isEndFooter report.
        footer.setFootViewType(type)
    }

    fun setDefaultLoadMore(defaultLoadMore:Boolean){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(9)){
            _r.invocationDispatch(9,this, defaultLoadMore)
            return
        }
        footer.setDefaultLoadMore(defaultLoadMore)
    }

    fun setEndDesc(endDesc:CharSequence){
        val _r = m__m;
        if(_r!=null&&_r.isRedirect(8)){
            _r.invocationDispatch(8,this, endDesc)
            return
        }
        footer.setEndDesc(endDesc)
    }
}
