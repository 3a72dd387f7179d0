package app.dialog

import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.landaRen.cloudgames.yt.R

/** A message dialog whose two buttons can stand one above the other. */
open class ConfirmDialog2(activity: AppCompatActivity) : MessageView(activity) {
    private var stacked = false

    fun setButtonsStacked(stacked: Boolean) {
        this.stacked = stacked
        applyStacked()
    }

    override fun onStart() {
        super.onStart()
        applyStacked()
    }

    private fun applyStacked() {
        val buttons = findViewById<LinearLayout>(R.id.message_view_buttons) ?: return
        buttons.orientation = if (stacked) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        for (i in 0 until buttons.childCount) {
            val child = buttons.getChildAt(i)
            val params = child.layoutParams as LinearLayout.LayoutParams
            // Side by side the buttons share the width; stacked each takes the full width.
            params.width = if (stacked) LinearLayout.LayoutParams.MATCH_PARENT else 0
            params.weight = if (stacked) 0f else 1f
            child.layoutParams = params
        }
    }
}
