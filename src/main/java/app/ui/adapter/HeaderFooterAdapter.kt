/*
 * Wraps a list of data items in a RecyclerView adapter that shows any number of fixed header views
 * before them and footer views after them. Every position falls into one of three ranges set by
 * headerCount and dataCount, and getItemViewType, onCreateViewHolder and onBindViewHolder each
 * first work out which range applies. Header and footer views are stored in sparse arrays under
 * keys from ever-growing counters, and those keys also serve as view types so onCreateViewHolder
 * can find the view again. Data rows get their view type and binder from the ViewTypeProvider
 * methods a subclass implements.
 */
package app.ui.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.runtime.EmptyArray
import app.ui.item.ItemBinder
import app.ui.item.ViewTypeProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The list passed in is held as is, not copied, so the caller and the adapter share it.
 */
abstract class HeaderFooterAdapter<T>(buffer:MutableList<T> = mutableListOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ViewTypeProvider<T> {

    private val items = buffer
    /**
     * Keys come from the counters and only grow, and SparseArray orders entries by key, so index
     * order equals insertion order, which getItemViewType relies on.
     */
    private var headerViews = SparseArray<View>()
    private var footerViews = SparseArray<View>()

   // Header and footer keys are also returned as their view types
   private var nextHeaderKey = 1000000
   /**
    * The counters never go down, so a removed view's key is never handed out again.
    */
   private var nextFooterKey = 2000000

    /**
     * Returns the backing list itself; this adapter sends no change notice when the list is edited
     * through it.
     */
    fun getItems() : MutableList<T>{
        return if (m__m != null && m__m!!.isRedirect(13)){
        val invocationDispatch = m__m!!.invocationDispatch(
        13, this, *EmptyArray.EMPTY

        );
        invocationDispatch as MutableList<T>
        }else {
            items
        }
    }


   /**
    * Holder for data rows whose binder must itself be the row View; a null binder or one that is
    * not a View throws RuntimeException here.
    */
   class ItemViewHolder<T>(inItem:ItemBinder<T>?) : RecyclerView.ViewHolder(inItem as? View?:throw RuntimeException("item view must is view")) {

       private var item: ItemBinder<T>? = null
        companion object{
            @JvmField
            var m__m:RuntimeDirector? = null
        }

       init {
           item = inItem
       }

       fun getItem(): ItemBinder<T>? {
           return if (m__m != null && m__m!!.isRedirect(0)) {
               m__m!!.invocationDispatch(
                       0, this, *EmptyArray.EMPTY) as ItemBinder<T>?
           } else item
       }

       /**
        * Replaces only the binder; the holder's itemView stays the view it was built with.
        */
       fun setItem(binder: ItemBinder<T>?) {
           if (m__m != null && m__m!!.isRedirect(1)) {
               m__m!!.invocationDispatch(1, this, binder)
               return
           }
           item = binder
       }

   }

   /**
    * onCreateViewHolder passes the same view as both arguments.
    */
   class HeaderViewHolder(inView: View,inItem:View) : RecyclerView.ViewHolder(inItem) {
        val view=inView
   }

   class FooterViewHolder(inView: View,inItem:View) : RecyclerView.ViewHolder(inItem) {
        val view=inView
    }

    /**
     * Example: 2 headers, 3 items and 1 footer give 6 positions.
     */
    override fun getItemCount(): Int {
        return if (m__m != null &&
                 m__m!!.isRedirect(10)) {
            m__m!!.invocationDispatch(
                     10, this, *EmptyArray.EMPTY) as Int
        } else items.size + headerCount+footerCount
    }

    /**
     * The ranges are tested in order: with 2 headers and 3 items, position 1 gives
     * headerViews.keyAt(1), position 5 gives footerViews.keyAt(0), and position 3 gives the type
     * of items[1].
     */
    override fun getItemViewType(position: Int): Int {
        return if (m__m != null && m__m!!.isRedirect(12)) {
            m__m!!.invocationDispatch(12, this,
                                               position) as Int
        } else if (isHeaderPosition(position))
            headerViews.keyAt(position)
        else if (isFooterPosition(position))
            footerViews.keyAt(position - headerCount - dataCount)

        else{
            // Types returned by getViewType must stay clear of the header and footer keys, because
            // onCreateViewHolder checks those keys first.
            getViewType(items[position - headerCount])
        }
    }
   override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
       if (m__m != null && m__m!!.isRedirect(11)) {
           m__m!!.invocationDispatch(11, this,
                                              holder, pos)
           return
       }
        // Header and footer views arrive already built, so only data rows are bound; the cast
        // holds because every data type is created as an ItemViewHolder.
        if (!(isHeaderPosition(pos)||isFooterPosition(pos))){
             val dataPos = pos - headerCount
             val item = (holder as ItemViewHolder<T>).getItem()
            item?.bindItem(items[dataPos],dataPos)

        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (m__m != null && m__m!!.isRedirect(9)) {
            m__m!!.invocationDispatch(9, this,
                    parent, viewType) as RecyclerView.ViewHolder
        } else if (headerViews.indexOfKey(viewType)>=0)
            headerViews[viewType].let {HeaderViewHolder(it,it)  }
        else if (footerViews.indexOfKey(viewType)>=0)
            footerViews[viewType].let {FooterViewHolder(it,it)  }
        else {
            // The binder doubles as the row view, so createItemBinder must return a View.
            val inItem: ItemBinder<T>? = createItemBinder(viewType) as ItemBinder<T>?
            ItemViewHolder<T>(inItem)
        }
    }

    fun addFooterView(view: View) {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this,
                    view)
            return
        }
        // Adding a view that is already a footer does nothing.
        if (footerViews.indexOfValue(view)<0) {
            footerViews.put(nextFooterKey++,view)
            notifyItemInserted(itemCount)
        }
    }

    fun removeFooterView(view: View) {
        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this,
                    view)
            return
        }
        val index = footerViews.indexOfValue(view)
        if(index<0) return
        footerViews.removeAt(index)
        // Footer index i sits at adapter position headerCount + dataCount + i; removing it leaves
        // both counts unchanged.
        notifyItemRemoved(index+headerCount+dataCount)
    }

    fun addHeaderView(view:View) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this,
                    view)
            return
        }
        // A duplicate is ignored; a new header gets the largest key so far, so it lands last among
        // headers, at position headerViews.size() - 1.
        if (headerViews.indexOfValue(view)<0) {
            headerViews.put(nextHeaderKey++,view)
            notifyItemInserted(headerViews.size()-1)
        }
    }

    fun removeHeaderView(view: View) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this,
                    view)
            return
        }
        val index = headerViews.indexOfValue(view)
        if(index<0) return
        headerViews.removeAt(index)
        // A header's index in the array is also its adapter position.
        notifyItemRemoved(index)
    }

    val footerCount: Int get() {
        return if (m__m != null && m__m!!.isRedirect(5)) {
            m__m!!.invocationDispatch(5, this,
                    *EmptyArray.EMPTY) as Int
        } else footerViews.size()
    }

    val headerCount: Int get() {
        return if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this,
                    *EmptyArray.EMPTY) as Int
        } else headerViews.size()
    }

    val dataCount: Int get() {
        return if (m__m != null && m__m!!.isRedirect(6)) {
            m__m!!.invocationDispatch(6, this,
                    *EmptyArray.EMPTY) as Int
        } else items.size
    }

    /**
     * Any position at or past headerCount + dataCount counts as a footer; callers check the header
     * range first.
     */
    private fun isFooterPosition(position: Int): Boolean {
        return if (m__m != null && m__m!!.isRedirect(7)) {
            m__m!!.invocationDispatch(7, this,
                    position) as Boolean
        } else position >= headerCount+dataCount
    }


    private fun isHeaderPosition(position: Int): Boolean {
        return if (m__m != null && m__m!!.isRedirect(8)) {
            m__m!!.invocationDispatch(8, this,
                    position) as Boolean
        } else position < headerViews.size()
    }

    companion object{
        // Hotfix hook: when set and redirecting, calls are dispatched to the patch
        @JvmField
        var m__m:RuntimeDirector? = null
    }
}
