package com.landaren.gamecloud.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One pay way row of the pay way select dialog. The layout gives its icon and name as children;
 * the row adds the server's event tip below them. The selected state is drawn by the background.
 */
class PayWayItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * The tip stays hidden and takes no space until showTip makes it visible.
     */
    private val tipView = TextView(context).apply { visibility = View.GONE }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Adding the tip after inflation makes it the last child, after the layout's icon and
        // name.
        addView(tipView)
    }

    fun showTip(tips: String, visible: Boolean) {
        tipView.text = tips
        // The text is set even when hidden, so a later visible=true shows the latest tip.
        tipView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
