/*
 * Shows a vertical list inside a ConfirmDialog2, using one item layout and caller-supplied bind
 * and click callbacks. The caller sets layoutRes, the margins, onBind and onItemClick before
 * showing the dialog. onCreate builds the RecyclerView lazily, which creates the adapter and
 * captures those settings at that moment. ItemAdapter inflates layoutId for each holder, and
 * ItemHolder remembers its bound item so that clicks can report it with its position.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.dpToPx

class RecyclerDialog<T> constructor(activity: AppCompatActivity, val list: List<T>) : ConfirmDialog2(activity) {
    @LayoutRes
    var layoutRes: Int = 0

    // Margins are set in dp and stored in px.
    var topMargin = 0
        set(value) {
            // Example: topMargin = 8 stores 8.dpToPx(), so reading the property back returns
            // pixels, not 8.
            field = value.dpToPx()
        }
    var bottomMargin = 0
        set(value) {
            field = value.dpToPx()
        }

    /**
     * By default both callbacks do nothing; the no-op objects take Any?, so they fit any T.
     */
    var onBind: (View, T, Int) -> Unit = NoOpBinder
    var onItemClick: (T, Int) -> Unit = NoOpClickListener

    /**
     * Lazy: layoutRes, onBind and onItemClick are read once, on first access, so later changes do
     * not reach the adapter.
     */
    val adapter by lazy {
        ItemAdapter(activity, layoutRes, list, onBind, onItemClick)
    }
    private val recyclerView by lazy {
        RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@RecyclerDialog.adapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The margins are already in px here, and WRAP_CONTENT lets the list take only the height
        // its items need.
        setContentView(recyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = this@RecyclerDialog.topMargin
            bottomMargin = this@RecyclerDialog.bottomMargin
        })
    }

    class ItemAdapter<T>(
        val activity: AppCompatActivity,
        @LayoutRes val layoutId: Int,
        val list: List<T>,
        val onBind: (View, T, Int) -> Unit,
        val onItemClickListener: (T, Int) -> Unit
    ) : androidx.recyclerview.widget.RecyclerView.Adapter<ItemHolder<T>>() {
        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: ItemHolder<T>, position: Int) {
            holder.bind(list[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<T> {
            val view = activity.layoutInflater.inflate(layoutId, parent, false)
            return ItemHolder(view, onBind, onItemClickListener)
        }
    }

    class ItemHolder<T>(
        view: View,
        val onBind: (View, T, Int) -> Unit,
        val onItemClickListener: (T, Int) -> Unit
    ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        /**
         * Stays null until the first bind; the click listener reads it with a non-null assertion.
         */
        var item: T? = null

        init {
            view.setOnClickListener {
                // layoutPosition reflects the current layout, which can differ from the position
                // given to the last bind once items move.
                onItemClickListener(item!!, layoutPosition)
            }
        }

        /**
         * Called from onBindViewHolder on every reuse, replacing the item that the click listener
         * reports.
         */
        fun bind(item: T, position: Int) {
            this.item = item
            onBind(itemView, item, position)
        }
    }

    /**
     * Function-type contravariance lets this single object serve as the default for every T.
     */
    private object NoOpClickListener : (Any?, Int) -> Unit {
        override fun invoke(p1: Any?, p2: Int) {
        }
    }

    private object NoOpBinder : (View, Any?, Int) -> Unit {
        override fun invoke(p1: View, p2: Any?, p3: Int) {
        }
    }
}
