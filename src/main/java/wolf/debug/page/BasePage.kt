/*
 * Lays out every overlay page as three layers in a FrameLayout. The optional inflated content is
 * added first, then the action bar, then the empty-state text. The content and the empty text
 * start ACTION_BAR_HEIGHT down, so the bar stays visible. Subclasses supply layoutResId and may
 * add their own views, and they call setTitle, showEmpty and hideEmpty.
 */
package wolf.debug.page

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import wolf.ui.kit.EntryHost
import wolf.ui.kit.dpToPx
import wolf.ui.kit.showToast

/**
 * A page of the debug overlay: an action bar (back, title) over the content inflated from
 * layoutResId (none when it is not positive), and an empty-state text over the content.
 */
abstract class BasePage(context: Context) : FrameLayout(context), EntryHost {

    /**
     * Set by the host; while it is null, the back text does nothing.
     */
    override var eventListener: EntryHost.BackListener? = null

    /**
     * Read in this class's init, before subclass fields exist, so a subclass should return it from
     * a getter that needs no state of its own.
     */
    abstract val layoutResId: Int

    private val titleView = TextView(context).apply {
        setTextColor(Color.BLACK)
        textSize = 16f
        gravity = Gravity.CENTER_VERTICAL
    }

    private val emptyView = TextView(context).apply {
        text = "暂无数据"
        setTextColor(Color.DKGRAY)
        gravity = Gravity.CENTER
        visibility = GONE
    }

    init {
        setBackgroundColor(Color.WHITE)
        // Touches on the page must not fall through to the pages below it.
        isClickable = true
        if (layoutResId > 0) {
            // Inflated with this page as parent to get FrameLayout params, but not attached, so
            // the margin is set before it is added.
            val content = LayoutInflater.from(context).inflate(layoutResId, this, false)
            (content.layoutParams as LayoutParams).topMargin = ACTION_BAR_HEIGHT
            addView(content)
        }
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(Color.LTGRAY)
            val back = TextView(context).apply {
                text = "返回"
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER
                setPadding(ACTION_BAR_HEIGHT / 3, 0, ACTION_BAR_HEIGHT / 3, 0)
                setOnClickListener { eventListener?.onBack() }
            }
            addView(back, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            addView(titleView, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Added after the content, so the bar draws over it.
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, ACTION_BAR_HEIGHT))
        // Added last, so it draws over the content and the bar's row in the layout.
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = ACTION_BAR_HEIGHT
        })
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun showMessage(message: String) {
        showToast(context, message)
    }

    fun showEmpty() {
        emptyView.visibility = VISIBLE
        // Views a subclass adds later would otherwise draw over it; raising it keeps it on top.
        emptyView.bringToFront()
    }

    fun hideEmpty() {
        emptyView.visibility = GONE
    }

    companion object {
        /**
         * 48 dp in pixels, computed once; it sets the bar's height, every content top margin, and
         * a third of it sets the back text's side padding.
         */
        val ACTION_BAR_HEIGHT: Int = dpToPx(48f)
    }
}
