package wolf.debug.item

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import app.runtime2.TimeFormatUtil
import app.ui.item.ItemBinder
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import wolf.ui.kit.dpToPx

/**
 * One row of the HTTP log page: method, code and duration, then the url, then when it was
 * recorded. A failed exchange (no code or code >= 400) is drawn in red.
 */
class HttpLogItemView(context: Context) : LinearLayout(context), ItemBinder<WolfHttpLogInfo> {

    private val summaryView = TextView(context)
    private val urlView = TextView(context)
    private val timeView = TextView(context)

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val padding = dpToPx(8f)
        setPadding(padding, padding, padding, padding)
        urlView.setTextColor(Color.DKGRAY)
        timeView.setTextColor(Color.GRAY)
        addView(summaryView)
        addView(urlView)
        addView(timeView)
    }

    override fun bindItem(item: WolfHttpLogInfo, position: Int) {
        val code = item.code
        // A failed exchange has no code, so its error message takes that place. A missing duration
        // prints as 0ms, for example "GET 200 35ms".
        summaryView.text = "${item.method ?: ""} ${code ?: item.errorMessage ?: ""} ${item.tookMs ?: 0}ms"
        // No code at all means no response was received. That counts as a failure, just like any
        // code of 400 or above.
        summaryView.setTextColor(if (code == null || code >= 400) Color.RED else Color.BLACK)
        // The full url is shown when present; otherwise the encoded path is shown.
        urlView.text = item.url ?: item.path ?: ""
        timeView.text = item.time?.let { TimeFormatUtil.formatMillis(it) } ?: ""
    }
}
