/*
 * Binds PayItemBean rows into PayItemView cells and keeps a single selection in the beans'
 * isSelected flags. A click clears every flag, marks the tapped row and calls
 * notifyDataSetChanged. The rebind of the marked row then posts its product data and coin count to
 * the PayViewModel, so the view model learns of a selection only through binding.
 */
package f.n.d.a.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pay.order.PayViewModel
import app.pay.select.PayItemDisplay
import app.pay.select.PayItemView
import com.landaren.gamecloud.pay.entity.PayItemBean

/**
 * Lists the pay items; tapping an item makes it the only selected one.
 */
class PayItemAdapter(val viewModel: PayViewModel, datas: List<PayItemBean>) :
    RecyclerView.Adapter<PayItemAdapter.ItemViewHolder>() {

    var items: List<PayItemBean> = datas

    override fun getItemCount(): Int {
        return items.size
    }

    class ItemViewHolder : RecyclerView.ViewHolder {
        val view: View

        constructor(view: View) : super(view) {
            this.view = view
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayItemAdapter.ItemViewHolder {
        return ItemViewHolder(PayItemView(viewModel.activity))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // This also runs on first display, so a bean that arrives already selected is reported
        // before any tap; the coin count is unit plus sendMybCount.
        if(items[position].isSelected){
            viewModel.selectedProductData.postValue(items[position].productData);
            viewModel.selectedCoinCount.postValue(items[position].unit + items[position].sendMybCount);
        }
        if (holder.view is PayItemDisplay) {
            holder.view.setData(items[position])
        }
        holder.view.setOnClickListener {
            selectItem(holder.view,position);
        }
    }


    private fun selectItem(view:View,position: Int) {
        // This early return relies on the row view's own selected state matching the bean's flag.
        if(view.isSelected){
            return;
        }
        items.forEach { payItem ->
            if(payItem.isSelected){
                payItem.isSelected = false
            }
        }
        items[position].isSelected = true;
        notifyDataSetChanged();
    }
}
