/*
 * Debug page that lists recorded track points in a RecyclerView, with each TrackInfo bound to a
 * TrackPointPreviewView row. The list loads once on construction and again on every
 * pull-to-refresh. Each non-empty load replaces the adapter's items in place and redraws the whole
 * list.
 */
package app.ui.kvrow

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.MultiTypeAdapter
import app.debug.DebugTools
import wolf.debug.page.BasePage
import com.landaRen.cloudgames.yt.R
import kotlinx.android.synthetic.main.page_debug_track_point_list.view.*

/*
 * 埋点测试页面，埋点预览 - 页面入参在埋点列表
 *
 */
class TrackLogListView(context: Context): BasePage(context) {
    private val logAdapter = MultiTypeAdapter<TrackInfo>(context).apply {
        register(TrackInfo::class.java, TrackPointPreviewView::class.java)
    }
    override val layoutResId: Int
        get() = R.layout.page_debug_track_point_list

    init {
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setTitle(context.resources.getString(R.string.wolf_track_log_title))

        mDebugTrackListPageRv.adapter = logAdapter
        mDebugTrackListPageRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        loadTrackLogs()

        mDebugTrackListPageSRL.setOnRefreshListener {
            loadTrackLogs()
        }
    }

    private fun loadTrackLogs() {
        DebugTools.loadTrackPoints { list ->
            mDebugTrackListPageSRL.isRefreshing = false
            // An empty result leaves the rows already shown in place. The refresh spinner is
            // stopped before this check, so it also stops when nothing came back.
            if (list.isNotEmpty()) {
                logAdapter.getItems().clear()
                logAdapter.getItems().addAll(list)
                logAdapter.notifyDataSetChanged()
            }
        }
    }
}
