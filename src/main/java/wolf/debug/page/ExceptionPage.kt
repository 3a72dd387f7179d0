/*
 * Shows the stored crash records in a RecyclerView under BasePage's action bar. The list is loaded
 * once, when the page is built. Each record is bound to an ExceptionItemView with three text
 * lines. When storage returns nothing, the page shows BasePage's empty text instead.
 */
package wolf.debug.page

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.runtime2.TimeFormatUtil
import app.storage2.WolfStorage
import app.ui.adapter.MultiTypeAdapter
import app.ui.item.ItemBinder
import com.landaren.wolf.base.entities.WolfExceptionInfo
import wolf.R
import wolf.ui.kit.dpToPx

/**
 * Lists the recorded crashes, newest first: exception, message, thread and time, then the trace.
 */
internal class ExceptionPage(context: Context) : BasePage(context) {

    /**
     * Binds each WolfExceptionInfo to an ExceptionItemView created by the adapter.
     */
    private val exceptionAdapter = MultiTypeAdapter<WolfExceptionInfo>(context).apply {
        register(WolfExceptionInfo::class.java, ExceptionItemView::class.java)
    }

    /**
     * Minus one keeps BasePage from inflating content; the list below is the content.
     */
    override val layoutResId: Int
        get() = -1

    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setTitle(resources.getString(R.string.wolf_exception_title3))
        // Index 0 puts the list beneath the action bar and empty text that BasePage added, and its
        // top margin starts it below the bar.
        addView(RecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT }
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = exceptionAdapter
        }, 0)
        loadExceptions()
    }

    private fun loadExceptions() {
        // orderDesc asks storage for descending order; the callback receives the whole result list
        // at once.
        WolfStorage.instance.query(WolfExceptionInfo::class.java, orderDesc = true) { list ->
            if (list.isNotEmpty()) {
                hideEmpty()
                // Clearing before adding keeps a repeated load from doubling the rows.
                exceptionAdapter.getItems().clear()
                exceptionAdapter.getItems().addAll(list)
                exceptionAdapter.notifyDataSetChanged()
            } else {
                // An empty result shows the empty text and leaves any earlier rows in the adapter
                // as they were.
                showEmpty()
            }
        }
    }

    /**
     * Public and constructed from a Context alone, as the adapter's registration by class needs.
     */
    class ExceptionItemView(context: Context) : LinearLayout(context), ItemBinder<WolfExceptionInfo> {
        private val titleView = TextView(context).apply { setTextColor(Color.RED) }
        private val infoView = TextView(context).apply { setTextColor(Color.GRAY) }
        private val traceView = TextView(context).apply {
            setTextColor(Color.DKGRAY)
            // Long traces are cut to eight lines.
            maxLines = 8
        }

        init {
            orientation = VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val padding = dpToPx(8f)
            setPadding(padding, padding, padding, padding)
            addView(titleView)
            addView(infoView)
            addView(traceView)
        }

        override fun bindItem(item: WolfExceptionInfo, position: Int) {
            // Missing fields print as empty text, so a record with only a message reads ":
            // message".
            titleView.text = "${item.exceptionName ?: ""}: ${item.simpleMessage ?: ""}"
            // Thread name, then time formatted by TimeFormatUtil, each empty when missing.
            infoView.text = "${item.threadName ?: ""} ${item.time?.let { TimeFormatUtil.formatMillis(it) } ?: ""}"
            traceView.text = item.crashTraceStr ?: ""
        }
    }
}
