/*
 * Builds the overlay's root page in code: a scrolling list of tappable text rows below BasePage's
 * action bar. Each row gets its icon and click from row. The menu rows come first, in list order,
 * and the fixed quick row comes last.
 */
package wolf.core.kernel.init

import android.app.Application
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.config2.MenuItem2
import com.landaren.wolf.ui.WolfUiKernel
import wolf.R
import wolf.debug.page.BasePage
import wolf.ui.kit.dpToPx

/**
 * The overlay's root page, handed to WolfUiKernel.init: one row per menu item (a tap opens its
 * page and runs its action), then a row that runs the default action.
 */
class KernelInitConfig(
    application: Application,
    val menuItems: List<MenuItem2>,
    val defaultAction: () -> Unit
) : BasePage(application) {

    /**
     * Minus one makes BasePage inflate no content, since this page builds its list in code.
     */
    override val layoutResId: Int
        get() = -1

    init {
        setTitle("Wolf")
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        menuItems.forEach { item ->
            list.addView(row(item.name, item.iconRes) {
                // A tap first shows the item's page, then runs its action.
                WolfUiKernel.showPage(item.targetView)
                item.action()
            })
        }
        // The last row has no icon, because 0 skips it in row, and it runs defaultAction.
        list.addView(row(resources.getString(R.string.wolf_quick_title), 0) { defaultAction() })
        // BasePage's init has already added the bar, so the top margin keeps the list below it
        // rather than under it.
        addView(ScrollView(context).apply { addView(list) },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT })
    }

    /**
     * Uses 12 dp of padding on every side and between icon and text; an iconRes of 0 gives a row
     * of text only.
     */
    private fun row(name: String, iconRes: Int, onClick: () -> Unit): TextView {
        val padding = dpToPx(12f)
        return TextView(context).apply {
            text = name
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = padding
            setPadding(padding, padding, padding, padding)
            if (iconRes != 0) setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
            setOnClickListener { onClick() }
        }
    }
}
