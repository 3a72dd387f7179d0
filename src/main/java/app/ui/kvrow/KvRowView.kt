/*
 * Builds one horizontal row that shows a key and a value from a TrackInfoItem: a title taking 0.4
 * of the width, a 2-pixel divider, then a value taking 0.6. The init block creates the three views
 * before setupViews adds them, and bindItem later fills their text and colour. Every method first
 * asks the shared hotfix director whether its index is redirected; if it is, the patched version
 * runs and the method returns.
 */
package app.ui.kvrow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.AppUtil
import app.ui.item.ItemBinder
import com.landaRen.cloudgames.yt.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class KvRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), ItemBinder<TrackInfoItem> {

    /**
     * Created only on the first findCachedView call, so it stays null until then.
     */
    @JvmField
    var viewCache: HashMap<Int, View?>? = null

    @JvmField
    val titleView: TextView

    @JvmField
    val valueView: TextView

    @JvmField
    val dividerView: View


    /**
     * Both texts get the same colour: type 1 gives black, type 2 gives light grey, and any other
     * type keeps the blue default. For example, type 3 shows blue, which replaces the wolf_black
     * set in init.
     */
    override fun bindItem(item: TrackInfoItem, position: Int) {
        var color = Color.BLUE
        // A redirected call returns here, before any text or colour is changed.
        m__m?.takeIf { it.isRedirect(0) }?.let { _m ->
            _m.invocationDispatch(0, this, item, position)
            return
        }
        titleView.text = item.key
        valueView.text = item.value
        val type: Int = item.type
        when (type) {
            1 -> {
                color = Color.BLACK
            }
            2 -> {
                color = Color.LTGRAY
            }
        }
        titleView.setTextColor(color)
        valueView.setTextColor(color)
    }

    /**
     * Looks each id up with findViewById only on a cache miss. A missing view is cached as null,
     * so the next call for that id searches again.
     */
    fun findCachedView(viewId: Int): View? {
        m__m?.takeIf { it.isRedirect(2) }?.let { _m ->
            return _m.invocationDispatch(2, this, viewId) as View?
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!![viewId] = view
        }
        return view
    }


    /**
     * Empties the cache but keeps the map; does nothing if the cache was never created.
     */
    fun clearCache() {
        m__m?.takeIf { it.isRedirect(3) }?.let { _m ->
            _m.invocationDispatch(3, this)
            return
        }
        viewCache?.clear()
    }

    /**
     * The title, value and divider fields must be assigned here before setupViews, because
     * setupViews adds them to the row.
     */
    init {
        titleView = TextView(context).apply {
            // Width 0 with a weight lets the 0.4/0.6 split share the row; the title fills the row
            // height.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            params.weight = 0.4f
            setLayoutParams(params)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            setTextColor(context.resources.getColor(R.color.wolf_black))
            gravity = Gravity.CENTER_VERTICAL
            val padding: Int = AppUtil.dpToPx(10)
            // Pads the start, top and bottom by 10dp, with no padding on the right.
            setPadding(padding, padding, 0, padding)
            setLineSpacing(0.0f, 1.5f)
        }
        valueView = TextView(context).apply {
            // The value is only as tall as its text while the title and divider stretch.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.weight = 0.6f
            setLayoutParams(params)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            setTextColor(context.resources.getColor(R.color.wolf_black))
            gravity = Gravity.CENTER_VERTICAL
            setLineSpacing(0.0f, 1.5f)
            val padding: Int = AppUtil.dpToPx(10)
            setPadding(padding, padding, 0, padding)
        }
        dividerView = View(context)
        // The width is 2 raw pixels, not dp, and the divider spans the full row height.
        dividerView.setLayoutParams(LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT))
        val color = context.resources.getColor(R.color.wolf_divider_line)
        dividerView.setBackground(ColorDrawable(color))
        setupViews()
    }

    /**
     * The order of addView calls sets the left-to-right order: title, divider, value.
     */
    private fun setupViews() {
        m__m?.takeIf { it.isRedirect(1) }?.let { _m ->
            _m.invocationDispatch(1, this)
            return
        }
        addView(titleView)
        addView(dividerView)
        addView(valueView)
        orientation = HORIZONTAL
        // Replaces the row's own layout params with full width and wrap height; a parent that adds
        // the row with its own params replaces these.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A single director shared by all rows; indices 0 to 3 select bindItem, setupViews,
     * findCachedView and clearCache.
     */
    companion object {
        // Set by the hotfix runtime; a redirected method runs its patched version instead.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
