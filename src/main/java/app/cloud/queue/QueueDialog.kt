/*
 * Shows a queue dialog for one node, with a node badge and the user's rank in the queue.
 * bindQueueInfo may be called before or after the window is attached. While it is detached, the
 * queue text waits in pendingText, and the title and label wait for onAttachedToWindow, which
 * rebuilds them from queueInfo. onCreate fills the node name and a coloured state badge. dismiss
 * takes the decor view off the window manager before the base dismiss runs.
 */
package app.cloud.queue

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.bean.DispatchQueueInfo
import com.landaren.zennorio.main.startup.nodes.NodeInfo

import app.dialog.ConfirmDialog2
import app.common.util.AppUtil
import app.common.util.getColor
import app.common.util.getStringById

class QueueDialog(activity: AppCompatActivity, private val nodeInfo: NodeInfo) :
    ConfirmDialog2(activity) {
    /**
     * This is the last value passed to bindQueueInfo, including null. onAttachedToWindow reads it
     * again to restore the title and label.
     */
    var queueInfo: DispatchQueueInfo? = null
        private set
    // 在内部存储一个状态变量，用于修改 message TextView 的 text
    private var pendingText: CharSequence = ""

    /**
     * A null argument clears queueInfo but leaves whatever text, title and cancel state are
     * already shown.
     */
    fun bindQueueInfo(q: DispatchQueueInfo?) {
        this.queueInfo = q
        if (q != null) {
            // The rank and length fill the resource template; for example, rank 3 of 20 yields the
            // formatted string with those two numbers as HTML.
            val spanned = Html.fromHtml(
                context.getString(
                    R.string.zennorio_queue_ing_tip,
                    q.queue_rank,
                    q.queue_length
                )
            )
            setQueueText(spanned)

            // A non-null decor view handler is used as the "window attached" test. Only then are
            // the title and label changed now; otherwise onAttachedToWindow applies them later.
            if (window?.decorView?.handler != null) {
                // Both conditions are needed. A "pay" queue without getVipQueue still gets the
                // normal title and no label.
                val isPay = q.getVipQueue(context) && q.queue_type == "pay"
                setTitleText(if (isPay) "畅玩卡生效中，优先排队.." else "游戏排队中..")
                updateLabelVisibility(isPay)
                val showCancel = q.queue_type != "pay" && q.getVipBuy(context)
                setShowCancel(showCancel)
            } else {
                // Cancel visibility is set whether or not the window is attached, and
                // onAttachedToWindow never sets it again.
                val showCancel = q.queue_type != "pay" && q.getVipBuy(context)
                setShowCancel(showCancel)
            }
        }
    }

    /**
     * Shows or hides the enqueue label and sets the root layout's start margin to 4dp or 0 to
     * match. The params are assigned back so the new margin takes effect.
     */
    private fun updateLabelVisibility(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.mEnqueueLabel)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.rootLayout)?.layoutParams =
                (findViewById<ConstraintLayout>(R.id.rootLayout)?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    marginStart = AppUtil.dpToPx(4)
                }
        } else {
            findViewById<ImageView>(R.id.mEnqueueLabel)?.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.rootLayout)?.layoutParams =
                (findViewById<ConstraintLayout>(R.id.rootLayout)?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    marginStart = 0
                }
        }
    }

    /**
     * 设置 message TextView 的 text
     *
     * @param text 要设置的 text
     */
    private fun setQueueText(text: CharSequence) {
        // This uses the same attached test as bindQueueInfo. A detached dialog keeps the text
        // until onAttachedToWindow.
        if (window?.decorView?.handler != null) {
            findViewById<TextView>(R.id.tvQueueInfo)?.text = text
        } else {
            // 如果窗口尚未附加，则将 text 存储起来，等待窗口附加时再设置
            pendingText = text
        }
    }

    override fun dismiss() {
        // The decor view is detached first, then the base dismiss runs.
        window?.let { window ->
            detachWindowView(window, window.decorView)
        }
        super.dismiss()
    }

    /**
     * 从窗口中分离出指定的视图，如果视图不存在则不执行操作
     */
    private fun detachWindowView(window: Window, view: View?) {
        // A view that is null or already detached is left alone, so calling this again has no
        // effect.
        if (view != null && view.isAttachedToWindow) {
            // Without a window token the view is not removed. It is shrunk to 0×0 through
            // updateViewLayout instead; with a token it is removed outright.
            if (window.attributes.token == null) {
                val layoutParams = view.layoutParams
                layoutParams.height = 0
                layoutParams.width = 0
                window.windowManager.updateViewLayout(view, layoutParams)
            } else {
                window.windowManager.removeView(view)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val tvQueueInfo = findViewById<TextView>(R.id.tvQueueInfo)

        // 附加到窗口时，将存储的 text 设置给 TextView
        tvQueueInfo?.text = pendingText
        // This replays the title and label choice that bindQueueInfo skipped while detached;
        // nothing happens if queueInfo is null.
        queueInfo?.let { q ->
            val isPay = q.getVipQueue(context) && q.queue_type == "pay"
            setTitleText(if (isPay) "畅玩卡生效中，优先排队.." else "游戏排队中..")
            updateLabelVisibility(isPay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_enqueue)
        super.onCreate(savedInstanceState)
        val llNodeInfo = findViewById<LinearLayout>(R.id.llNodeInfo)
        // The node info block gets a 6dp rounded gray background built in code.
        llNodeInfo?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AppUtil.dpToPx(6).toFloat()
            setColor(getColor(context, R.color.gray_F8F8F8))
        }
        findViewById<TextView>(R.id.tvNodeName)?.text = nodeInfo.nodeName
        // State codes 1–4 map to empty/green, less/yellow, crowd/orange and full/red, each on a
        // 4dp rounded badge. Any other code leaves tvNodeState as the layout defines it.
        when (nodeInfo.queueStateInt()) {
            1 -> {
                findViewById<TextView>(R.id.tvNodeState)?.text =
                    getStringById(context, R.string.queue_state_empty)
                findViewById<TextView>(R.id.tvNodeState)?.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = AppUtil.dpToPx(4).toFloat()
                    setColor(getColor(context, R.color.green_8bc853))
                }
            }
            2 -> {
                findViewById<TextView>(R.id.tvNodeState)?.text =
                    getStringById(context, R.string.queue_state_less)
                findViewById<TextView>(R.id.tvNodeState)?.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = AppUtil.dpToPx(4).toFloat()
                    setColor(getColor(context, R.color.yellow_edc50e))
                }
            }
            3 -> {
                findViewById<TextView>(R.id.tvNodeState)?.text =
                    getStringById(context, R.string.queue_state_crowd)
                findViewById<TextView>(R.id.tvNodeState)?.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = AppUtil.dpToPx(4).toFloat()
                    setColor(getColor(context, R.color.orange_fa8a2c))
                }
            }
            4 -> {
                findViewById<TextView>(R.id.tvNodeState)?.text =
                    getStringById(context, R.string.queue_state_full)
                findViewById<TextView>(R.id.tvNodeState)?.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = AppUtil.dpToPx(4).toFloat()
                    setColor(getColor(context, R.color.red_ee371a))
                }
            }
        }
    }
}
