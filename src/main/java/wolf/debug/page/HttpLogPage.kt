/*
 * Shows the stored HTTP log records in a vertical list that can be pulled to refresh. The init
 * block connects the adapter and layout manager, switches the refresh spinner on, and runs one
 * load. Every later pull runs the same load again. loadLogs queries WolfStorage for
 * WolfHttpLogInfo records and either replaces the adapter's rows or shows the empty state.
 */
package wolf.debug.page

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.storage2.WolfStorage
import app.ui.adapter.MultiTypeAdapter
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import kotlinx.android.synthetic.main.wolf_page_http_log_list.view.*
import wolf.R
import wolf.debug.item.HttpLogItemView

internal class HttpLogPage(context: Context) : BasePage(context) {

    /**
     * Built on first use, which is in init. Each WolfHttpLogInfo row is drawn by HttpLogItemView.
     */
    private val logsAdapter by lazy {
        MultiTypeAdapter<WolfHttpLogInfo>(context).apply {
            register(WolfHttpLogInfo::class.java, HttpLogItemView::class.java)
        }
    }

    override val layoutResId: Int
        get() = R.layout.wolf_page_http_log_list

    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setTitle(resources.getString(R.string.wolf_net_title))
        mHttpLogRv.adapter = logsAdapter
        mHttpLogRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Turned on before the first load so the spinner stays visible until the query callback
        // switches it off.
        mHttpLogListSPL.isRefreshing = true
        loadLogs()
        mHttpLogListSPL.setOnRefreshListener { loadLogs() }
    }

    //加载日志
    private fun loadLogs() {
        // Results come newest first because of orderDesc = true. The callback always clears the
        // refresh spinner, whether or not any rows came back.
        WolfStorage.instance.query(WolfHttpLogInfo::class.java, orderDesc = true) { logDataList ->
            mHttpLogListSPL.isRefreshing = false
            if (logDataList.isNotEmpty()) {
                hideEmpty()
                // Clearing first means a refresh replaces the list instead of adding the same
                // records a second time.
                logsAdapter.getItems().clear()
                logsAdapter.getItems().addAll(logDataList)
                logsAdapter.notifyDataSetChanged()
            } else {
                showEmpty()
            }
        }
    }

}
