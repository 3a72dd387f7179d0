/*
 * Shows a full-screen dialog that the user cannot cancel, which lists nodes, reports them to
 * tracking, and presses its own enter button when a countdown ends. onCreate fills the adapter
 * from nodeInfoList.nodes and wires the buttons. onAttachedToWindow then sends the tracking event,
 * starts the countdown and registers the data observer, and onDetachedFromWindow undoes the last
 * two. Enter passes the adapter item whose selected flag is set to
 * NodeSelectListener.onNodeSelected, while close dismisses the dialog and calls onCancel.
 */
package app.ui.nodeselect

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppUtil
import app.common.util.ScreenUtils2
import app.common.util.getStringById
import app.dialog.StyledDialog
import app.recycler.adapter.HeaderFooterAdapter
import app.recycler.listener.BindCallback2
import app.tracking.trackActionWithBody
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.commonlib.utils.LanguageManager
import com.landaren.zennorio.commonlib.view.MihoyoMaxHeightRecycleView
import com.landaren.zennorio.main.startup.nodes.NodeInfo
import com.landaren.zennorio.main.startup.nodes.NodeInfoList
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.NodeTrackInfo
import com.landaren.zennorio.track.TrackNodeChoiceStart
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class NodeSelectDialog(
    private val activity: AppCompatActivity,
    private val nodeInfoList: NodeInfoList,
    private val transNo: String,
    private val selector: NodeSelectListener,
    private val isAuto: Boolean
) : StyledDialog(activity) {
    /**
     * Every item reports view type 0, so a single NodeItemView binder, built with this adapter,
     * binds every row.
     */
    private val adapter = object : HeaderFooterAdapter<NodeInfo>() {
        override fun getItemType(data: NodeInfo): Int {
            return 0
        }

        override fun getBinder(viewType: Int): BindCallback2<NodeInfo> = NodeItemView(activity, this)
    }

    /**
     * Only onChanged is overridden, so range notifications leave the tip as it is, and the tip is
     * also left unchanged when no item is selected.
     */
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            adapter.items.firstOrNull { it.selected }?.let {
                if (it.netStateInt() == 3) {
                    AppUtil.makeVisible(findViewById<TextView>(R.id.tvBadNodeTip))
                } else {
                    AppUtil.makeInvisible(findViewById<TextView>(R.id.tvBadNodeTip))
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With no node marked recommend, the event sends an empty name, 0L value, queue state 1,
        // vendor 1L and queue value 0, and isAuto is sent as 1 or 0.
        val recommendNode = nodeInfoList.nodes.firstOrNull { it.recommend }
        trackActionWithBody(
            ActionType.NODE_CHOICE_START,
            TrackNodeChoiceStart(
                "hk4e_cn",
                transNo,
                nodeInfoList.nodes.map { nodeInfo ->
                    NodeTrackInfo(
                        nodeInfo.nodeName,
                        nodeInfo.netValue,
                        nodeInfo.queueStateInt()
                    )
                },
                recommendNode?.nodeName ?: "",
                recommendNode?.netValue ?: 0L,
                recommendNode?.queueStateInt() ?: 1,
                recommendNode?.vendorId ?: 1L,
                recommendNode?.queueValue ?: 0,
                if (isAuto) 1 else 0
            )
        )
        // 倒计时结束后自动触发确认按钮
        countdownTask = Observable.interval(
            0,
            1,
            TimeUnit.SECONDS
        ).take(nodeInfoList.waitSeconds).let {
            // take emits 0 through waitSeconds minus 1, the first one at once. For example, with
            // waitSeconds 5 the label reads (5s) on subscribe, then (4s) at once, and (0s) after
            // four seconds, when completion clicks enter. With waitSeconds 0 no item arrives and
            // completion clicks at once.
            AppUtil.applySchedulers(it)
                .doOnSubscribe {
                    findViewById<TextView>(R.id.btnEnterGame).text =
                        "${context.getStringById(R.string.zennorio_enter_game)}(${nodeInfoList.waitSeconds}s)"
                }
                .doOnComplete {
                    findViewById<TextView>(R.id.btnEnterGame).performClick()
                }.subscribe {
                    findViewById<TextView>(R.id.btnEnterGame).text =
                        "${context.getStringById(R.string.zennorio_enter_game)}(${nodeInfoList.waitSeconds - it - 1}s)"
                }
        }
        // The observer is registered only after onCreate has filled the adapter, so onCreate must
        // set the tip's first state itself.
        adapter.registerAdapterDataObserver(adapterObserver)

        // 节点列表的最大高度为屏幕高度减去 230dp，且不小于 0
        val paddingHeight = ScreenUtils2.getScreenHeight(activity) - AppUtil.dpToPx(230);
        findViewById<MihoyoMaxHeightRecycleView>(R.id.rvNodeList).mMaxHeight =
            paddingHeight.coerceAtLeast(0)
    }

    /**
     * Holds the countdown so that the enter click and detach can stop it.
     */
    private var countdownTask: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            // 设置窗口背景色透明
            it.setBackgroundDrawableResource(R.color.transparent)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setGravity(Gravity.CENTER)
        }
        // Back presses and outside touches do not close the dialog, so only the close button or
        // the caller can end it.
        setCancelable(false)
        setContentView(R.layout.dialog_select_node)
        findViewById<MihoyoMaxHeightRecycleView>(R.id.rvNodeList).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<MihoyoMaxHeightRecycleView>(R.id.rvNodeList).adapter = adapter
        adapter.items = nodeInfoList.nodes.toMutableList()
        adapter.notifyDataSetChanged()
        AppUtil.setOnClick(findViewById<ImageView>(R.id.btnCloseSelectNodeDialog)) {
            dismiss()
            selector.onCancel()
        }
        AppUtil.setOnClick(findViewById<TextView>(R.id.btnEnterGame)) {
            // Disposing first stops the countdown from completing later and clicking again. The
            // dialog is not dismissed here, and if no item is selected nothing is reported.
            countdownTask?.dispose()
            countdownTask = null
            findViewById<TextView>(R.id.btnEnterGame).text =
                context.getStringById(R.string.zennorio_enter_game)
            adapter.items.find { it.selected }?.let {
                selector.onNodeSelected(it)
            }
        }
        findViewById<TextView>(R.id.tvBadNodeTip).text =
            LanguageManager.dialogDebugText.getText("select_high_delay_node")

        adapter.items.firstOrNull { it.selected }?.let {
            if (it.netStateInt() == 3) {
                AppUtil.makeVisible(findViewById<TextView>(R.id.tvBadNodeTip))
            } else {
                AppUtil.makeInvisible(findViewById<TextView>(R.id.tvBadNodeTip))
            }
        }

    }

    /**
     * Pairs with onAttachedToWindow, so a detached dialog neither reacts to adapter changes nor
     * clicks enter on its own.
     */
    override fun onDetachedFromWindow() {
        adapter.unregisterAdapterDataObserver(adapterObserver)
        countdownTask?.dispose()
        countdownTask = null
        super.onDetachedFromWindow()
    }

    interface NodeSelectListener {
        fun onNodeSelected(info: NodeInfo)

        fun onCancel()
    }
}
