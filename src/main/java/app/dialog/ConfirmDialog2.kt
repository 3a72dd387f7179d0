package app.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.landaRen.cloudgames.yt.R

/** A message dialog whose two buttons can stand one above the other. */
open class ConfirmDialog2(activity: AppCompatActivity) : MessageView(activity) {
    private var stacked = false
    private var contentWidth = 0
    private var showConfirm = true

    /**
     * Before the layout exists, applyStacked finds no button row and returns; onStart then applies
     * the setting.
     */
    fun setButtonsStacked(stacked: Boolean) {
        this.stacked = stacked
        applyStacked()
    }

    /** The dialog window's width in pixels; 0 keeps the layout's own width. */
    fun setContentWidth(width: Int) {
        // Read only in onStart, so a change shows the next time the dialog starts.
        contentWidth = width
    }

    fun setShowConfirm(show: Boolean) {
        showConfirm = show
        // Touches the view only once the window has its decor; otherwise onStart applies the
        // setting.
        if (window?.peekDecorView() != null) applyShowConfirm()
    }

    private fun applyShowConfirm() {
        findViewById<View>(R.id.message_view_confirm)?.visibility = if (showConfirm) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        applyStacked()
        if (contentWidth > 0) window?.setLayout(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        applyShowConfirm()
    }

    private fun applyStacked() {
        val buttons = findViewById<LinearLayout>(R.id.message_view_buttons) ?: return
        buttons.orientation = if (stacked) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        for (i in 0 until buttons.childCount) {
            val child = buttons.getChildAt(i)
            // Children of a LinearLayout carry LinearLayout.LayoutParams, so this cast holds for
            // every button.
            val params = child.layoutParams as LinearLayout.LayoutParams
            // Side by side the buttons share the width; stacked each takes the full width.
            params.width = if (stacked) LinearLayout.LayoutParams.MATCH_PARENT else 0
            // A weight of 1 for each button splits the row evenly; when stacked, weight 0 lets
            // MATCH_PARENT apply.
            params.weight = if (stacked) 0f else 1f
            child.layoutParams = params
        }
    }
}
