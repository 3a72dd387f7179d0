/*
 * Debug page showing one track point in detail: a key/value list above a JSON view of the point's
 * upload content. The views are built in code and stacked in a vertical LinearLayout offset below
 * the action bar. setEntryParams ignores any entry parameter that is not a TrackInfo. Otherwise it
 * fills the list with time, event and action fields, then common channel, version, device and user
 * info, and finally renders the upload content as JSON.
 */
package app.ui.kvrow

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.MultiTypeAdapter
import app.common.util.APPLICATION
import app.common.util.getDrawable
import app.common.util.gson
import app.tracker.Tracker2
import wolf.debug.page.BasePage
import app.runtime2.TimeFormatUtil
import com.zennorio.wolf.util.view.decoration.LineItemDecoration
import com.landaRen.cloudgames.yt.R
import com.landaren.wolf.ui.view.json.JsonRecyclerView

/*
 * 埋点测试页面 - 埋点详情信息预览
 */
class TrackPointDetailView(context: Context) : BasePage(context) {
    /**
     * The rows built below use three type values: 1 (the default) for time and action rows, 2 for
     * event fields and 3 for common info.
     */
    private val pointAdapter = MultiTypeAdapter<TrackInfoItem>(context).apply {
        register(TrackInfoItem::class.java, KvRowView::class.java)
    }

    private val recyclerView = RecyclerView(context).apply {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = pointAdapter
        addItemDecoration(LineItemDecoration(context, R.color.gray_line,3))
    }

    /**
     * The top margin of ACTION_BAR_HEIGHT leaves room for the page's title bar above the content.
     */
    private val contentLayout = LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            topMargin = ACTION_BAR_HEIGHT
        }
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.color.white)
    }

    /**
     * Although it is lazy, the view is created during init when it is added to contentLayout.
     */
    private val jsonPreview by lazy {
        JsonRecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    init {
        recyclerView.background = getDrawable(context, R.color.white)
        setTitle(APPLICATION.resources.getString(R.string.wolf_push_track_detail))
        contentLayout.addView(recyclerView)
        contentLayout.addView(jsonPreview)
        addView(contentLayout)
    }

    /**
     * No real layout id is given here, because the content is assembled by hand in init.
     */
    override val layoutResId: Int
        get() = -1
    override fun setEntryParams(pointInfo: Any) {
        if (pointInfo !is TrackInfo) {
            return
        }

        val parsedTData = mutableListOf<TrackInfoItem>()

        val dataPoint = pointInfo.trackPoint
        // getTime() goes to formatSeconds, so its value is in seconds here, matching the preview
        // row that multiplies it by 1000.
        val timeStr = TimeFormatUtil.formatSeconds(pointInfo.getTime())

        parsedTData.add(TrackInfoItem("time",timeStr))
        //eventId
        parsedTData.add(TrackInfoItem("event id", dataPoint.eventId.toString(),type=2))
        //事件名称
        parsedTData.add(TrackInfoItem("event name", (dataPoint.eventName ?: "").toString(),type=2))
        //上报id
        parsedTData.add(TrackInfoItem("report application id", dataPoint.applicationId.toString(),type=2))
        //上报名称
        parsedTData.add(TrackInfoItem("report application name", (dataPoint.applicationName ?: "").toString(),type=2))

        //actionId
        val actionId = dataPoint.uploadContent?.logInfo?.actionId
        // toString() on a null actionId yields the text "null", whereas a missing actionName falls
        // back to an empty string.
        parsedTData.add(TrackInfoItem("action id", actionId.toString()))
        //actionName
        val actionName = dataPoint.uploadContent?.logInfo?.actionName
        parsedTData.add(TrackInfoItem("action name", actionName ?: ""))

        //cps
        parsedTData.add(TrackInfoItem("package channel", Tracker2.defaultCommonInfo.deviceInfo()?.cps ?: "",type=3))
        parsedTData.add(TrackInfoItem("app version", Tracker2.defaultCommonInfo.versionInfo()?.clientVersion ?: "",type=3))
        parsedTData.add(TrackInfoItem("device name", Tracker2.defaultCommonInfo.deviceInfo()?.deviceName ?: "",type=3))
        parsedTData.add(TrackInfoItem("device id", Tracker2.defaultCommonInfo.deviceInfo()?.deviceId ?: "",type=3))
        parsedTData.add(TrackInfoItem("system info", Tracker2.defaultCommonInfo.deviceInfo()?.systemInfo ?: "",type=3))
        // Likewise, a missing user info shows here as "null" rather than as an empty value.
        parsedTData.add(TrackInfoItem("user id", Tracker2.defaultCommonInfo.userInfo()?.userId.toString(),type=3))
        // addAll appends to whatever the adapter already holds rather than replacing it.
        pointAdapter.getItems().addAll(parsedTData)
        pointAdapter.notifyDataSetChanged()

        //init preview json
        jsonPreview.setJson(gson.toJson(dataPoint.uploadContent))
    }
}
