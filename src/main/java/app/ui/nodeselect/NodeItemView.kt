/*
 * A list row view that shows one NodeInfo. It shows a recommended or recently used marker, its
 * selected state, its name, its delay colored by network state, and its queue state as text and
 * color. The constructor inflates item_node_info into the view itself. bind fills every child for
 * the given item. Clicking a row makes it the only selected item in the adapter's list and redraws
 * the list.
 */
package app.ui.nodeselect

import android.content.Context
import android.view.LayoutInflater
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.getColor
import app.common.util.getStringById
import app.common.util.setOnClick
import app.recycler.adapter.HeaderFooterAdapter
import app.recycler.listener.BindCallback2
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.main.startup.nodes.NodeInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class NodeItemView(context: Context, private val adapter: HeaderFooterAdapter<NodeInfo>) : FrameLayout(context),

    BindCallback2<NodeInfo> {

    init {
        // Passing this as the root attaches the inflated layout as a child of this FrameLayout,
        // which is what the findViewById calls in bind look up.
        LayoutInflater.from(context).inflate(R.layout.item_node_info, this)
        // List layout params make the row fill the width and keep the height of its content.
        layoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Every branch sets each child, including clearing the icon. A view that is bound again, for
     * example after notifyDataSetChanged, then does not keep values from an earlier item.
     */
    override fun bind(info: NodeInfo, position: Int) {
        val runtimeDirector: RuntimeDirector? = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, info, position)
            return
        }
        // The recommended marker wins: a node that is both recommended and the last one entered
        // shows only the recommended icon.
        if (info.recommend) {
            findViewById<ImageView>(R.id.ivNodeTip).setImageResource(R.drawable.ic_recommend_node)
        } else {
            // The stored node id is read from SPUtils on every bind. This row gets the recent icon
            // when that id equals info.nodeId.
            if (info.nodeId == (SPUtils.getInstance().getString("key_node_of_last_time_enter", "") ?: "")) {
                findViewById<ImageView>(R.id.ivNodeTip).setImageResource(R.drawable.ic_recent_node)
            } else {
                findViewById<ImageView>(R.id.ivNodeTip).setImageDrawable(null)
            }
        }
        // The selected state on this container lets any state-based drawable of the row reflect
        // info.selected.
        findViewById<LinearLayout>(R.id.llNodeInfo).setSelected(info.selected)
        findViewById<TextView>(R.id.tvNodeName).text = info.nodeName
        // For example, a netValue of 45 shows as "45ms".
        findViewById<TextView>(R.id.tvNodeDelay).text = "${info.netValue}ms"
        // Network state 1 is green and 2 is yellow. Both 3 and any other value are red.
        when (info.netStateInt()) {
            1 -> {
                findViewById<TextView>(R.id.tvNodeDelay).setTextColor(getColor(R.color.green_8bc853))
            }
            2 -> {
                findViewById<TextView>(R.id.tvNodeDelay).setTextColor(getColor(R.color.yellow_edc50e))
            }
            3 -> {
                findViewById<TextView>(R.id.tvNodeDelay).setTextColor(getColor(R.color.red_ee371a))
            }
            else -> {
                findViewById<TextView>(R.id.tvNodeDelay).setTextColor(getColor(R.color.red_ee371a))
            }
        }
        // Queue states 1 to 4 map to empty, less, crowd and full. Any other value is shown the
        // same way as full, in red.
        when (info.queueStateInt()) {
            1 -> {
                findViewById<TextView>(R.id.tvQueueState).text = context.getStringById(R.string.queue_state_empty)
                //很空设为 green_8bc853
                findViewById<TextView>(R.id.tvQueueState).setTextColor(getColor(R.color.green_8bc853))
            }
            2 -> {
                findViewById<TextView>(R.id.tvQueueState).text = context.getStringById(R.string.queue_state_less)
                //较少设为yellow_edc50e
                findViewById<TextView>(R.id.tvQueueState).setTextColor(getColor(R.color.yellow_edc50e))
            }
            3 -> {
                findViewById<TextView>(R.id.tvQueueState).text = context.getStringById(R.string.queue_state_crowd)
                //拥挤设为orange_fa8a2c
                findViewById<TextView>(R.id.tvQueueState).setTextColor(getColor(R.color.orange_fa8a2c))
            }
            4 -> {
                findViewById<TextView>(R.id.tvQueueState).text = context.getStringById(R.string.queue_state_full)
                //满队设为red_ee371a
                findViewById<TextView>(R.id.tvQueueState).setTextColor(getColor(R.color.red_ee371a))
            }
            else -> {
                findViewById<TextView>(R.id.tvQueueState).text = context.getStringById(R.string.queue_state_full)
                findViewById<TextView>(R.id.tvQueueState).setTextColor(getColor(R.color.red_ee371a))
            }
        }
        // The handler is set again on each bind, so it always refers to the item bound last.
        // Clicking B while A is selected sets A to false and B to true. notifyDataSetChanged then
        // rebinds the rows so that only B shows as selected.
        setOnClick {
            adapter.items.forEach {
                it.selected = false
            }
            info.selected = true
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        private var runtimeDirector: RuntimeDirector? = null
    }
}
