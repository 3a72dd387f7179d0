/*
 * Shows the goods of the chosen tab from the view model and lets one be paid for. Tab clicks call
 * selectTab, which clears the selection and asks the view model to filter; the filtered list and
 * the chosen goods come back through two observers that are registered in onCreate and removed in
 * onStop. The pay button queries the pay ways and opens the pay way dialog for the goods selected
 * at that moment.
 */
package app.pay.order.recharge

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppUtil
import app.pay.R
import app.pay.dialog.PayDialog
import app.pay.order.PayViewModel
import app.pay.select.PayWaySelectDialog
import com.landaren.gamecloud.pay.entity.CreateOrderItemBean
import com.landaren.gamecloud.pay.entity.PayItemBean
import com.landaren.zennorio.track.TrackPlayerRecharge
import f.n.d.a.adapter.PayItemAdapter
import io.reactivex.disposables.Disposable

/**
 * The recharge dialog PayDialog opens once the wallet and the goods are loaded: a play card tab
 * (0) and a cloud coin tab (1), the goods of the tab, and the pay button, which asks the server
 * for the pay ways and hands the selected goods to PayWaySelectDialog.
 */
class RechargeDialog(
    private val activity: AppCompatActivity,
    private val viewModel: PayViewModel,
    private val payHolder: PayDialog,
    private val dialogOnTouch: (MotionEvent) -> Unit,
    private val dialogOnDismiss: () -> Unit,
    private var tabIndex: Int,
    private val source: TrackPlayerRecharge.Source
) : AppCompatDialog(activity, R.style.NoAnimationDialog) {

    /**
     * Starts empty; itemsObserver fills it once the view model publishes the filtered goods.
     */
    private val adapter = PayItemAdapter(viewModel, emptyList())
    private var selected: CreateOrderItemBean? = null
    private var payWaysDisposable: Disposable? = null

    /**
     * A null list is shown as empty, and the empty text is visible only when there are no goods.
     */
    private val itemsObserver = Observer<List<PayItemBean>> { items ->
        adapter.items = items ?: emptyList()
        adapter.notifyDataSetChanged()
        findViewById<View>(R.id.tv_recharge_empty)?.visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
    /**
     * The goods the user picks in the adapter, which the pay button sends on.
     */
    private val selectedObserver = Observer<CreateOrderItemBean> { selected = it }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch goes to the caller's callback first and is then handled as usual.
        dialogOnTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recharge)
        setCanceledOnTouchOutside(false)
        findViewById<RecyclerView>(R.id.rv_recharge_goods)?.let {
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
        findViewById<TextView>(R.id.tv_tab_play_card)?.setOnClickListener { selectTab(0) }
        findViewById<TextView>(R.id.tv_tab_coin)?.setOnClickListener { selectTab(1) }
        findViewById<View>(R.id.iv_recharge_close)?.setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_recharge_pay)?.setOnClickListener { payWays() }
        setOnDismissListener { dialogOnDismiss() }
        // The observers are tied to the activity's lifecycle, which outlasts the dialog, so onStop
        // removes them by hand.
        viewModel.filteredItems.observe(activity, itemsObserver)
        viewModel.selectedProductData.observe(activity, selectedObserver)
        // Applies the starting tab so the goods are filtered before the first list arrives.
        selectTab(tabIndex)
    }

    override fun onStop() {
        super.onStop()
        viewModel.filteredItems.removeObserver(itemsObserver)
        viewModel.selectedProductData.removeObserver(selectedObserver)
        // Dropping the pending pay ways request keeps it from opening a dialog after this one is
        // gone.
        payWaysDisposable?.dispose()
    }

    private fun selectTab(index: Int) {
        tabIndex = index
        // A selection belongs to one tab's goods, so switching tabs clears it until the user picks
        // again.
        selected = null
        findViewById<View>(R.id.tv_tab_play_card)?.isSelected = index == 0
        // Index 0 selects the play card tab; any other index selects the coin tab.
        findViewById<View>(R.id.tv_tab_coin)?.isSelected = index != 0
        viewModel.filterItems(index)
    }

    private fun payWays() {
        // Without selected goods the pay button does nothing.
        val goods = selected ?: return
        // A newer tap replaces any request still running, so at most one pay way dialog opens.
        payWaysDisposable?.dispose()
        payWaysDisposable = AppUtil.applySchedulers(viewModel.payModel.queryPayWays()).subscribe({ entity ->
            val ways = entity.data?.getPayWays().orEmpty()
            // The ways are kept on the view model, where the later pay steps can read them.
            viewModel.payWays = ways
            if (ways.isEmpty()) {
                AppUtil.showToast(activity.getString(R.string.get_product_failed))
            } else {
                // tabIndex == 0 tells the pay way dialog whether the goods come from the play card
                // tab.
                PayWaySelectDialog(viewModel, ways, goods, payHolder, dialogOnTouch, tabIndex == 0).show()
            }
        }, { AppUtil.showToast(activity.getString(R.string.get_product_failed)) })
    }
}
