package app.ui.kvrow

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.item.ItemBinder
import app.common.util.setOnClick
import wolf.service.activity.TopActivityHolder
import app.runtime2.TimeFormatUtil
import com.landaRen.cloudgames.yt.R
import kotlinx.android.synthetic.main.view_debug_track_point_pre_item.view.*

class TrackPointPreviewView(context: Context): LinearLayout(context), ItemBinder<TrackInfo> {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_debug_track_point_pre_item, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
    }

    override fun bindItem(itemData: TrackInfo, position: Int) {
        mDebugTrackPreViewTvLine1.text = "🔅🔅"
        mDebugTrackPreViewTvLine2.text = ""
        setOnClick { }
        val uploadContent = itemData.trackPoint.uploadContent ?: return
        val logInfo = uploadContent.logInfo ?: return
        val actionName = logInfo.actionName ?: return
        val actionId = logInfo.actionId
        // time holds seconds (the track point's event time where none was set) and is scaled to
        // milliseconds.
        val time = TimeFormatUtil.formatMillis(itemData.getTime() * 1000)
        // For example, action name "foreground" with id 3 gives "foreground🔅3🔅" followed by the
        // time. The span covers only the name's characters, here 0 to 10.
        val line2Str = SpannableStringBuilder("${actionName}🔅${actionId}🔅${time}")
        line2Str.setSpan(getForegroundColorSpan(actionName), 0, actionName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mDebugTrackPreViewTvLine2.text = line2Str

        setOnClick {
            TopActivityHolder.showPage(TrackPointDetailView::class.java, itemData)
        }
    }

    // app switching to background or foreground is highlighted in red
    private fun getForegroundColorSpan(action:String): ForegroundColorSpan {
        // Any other action name, including an empty one, is drawn in black.
        if (action == "background" || action == "foreground") {
            return ForegroundColorSpan(Color.RED)
        }
        return ForegroundColorSpan(Color.BLACK)
    }
}
