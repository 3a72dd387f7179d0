/*
 * Resizes the activity's first content child to the window's visible height while more than a
 * quarter of the window is covered, as when the soft keyboard is shown. A global layout listener
 * records the child's height on the first layout pass. On every later pass it compares the visible
 * frame height with the last one seen. Only when that height changes does it set the child's
 * layout height and request a new layout.
 */
package f.n.h.e.a.bridge

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.FrameLayout

// Shrinks the activity content to the visible area while the soft keyboard is shown.
class SoftKeyboardResizer private constructor(private val activity: Activity) {
    /**
     * The height is looked up by its platform resource name and added back on KitKat and later.
     */
    private val statusBarHeight: Int = activity.resources.getDimensionPixelSize(
        activity.resources.getIdentifier("status_bar_height", "dimen", "android")
    )
    private val contentView: View
    private val contentParams: FrameLayout.LayoutParams
    private var lastVisibleHeight = 0
    private var fullHeight = 0
    private var layoutPending = true

    init {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        contentView = content.getChildAt(0)
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            if (layoutPending) {
                // This first-pass height is restored once the covered part shrinks back.
                fullHeight = contentView.height;
                layoutPending = false;
            }
            adjustHeight()
        }
        contentParams = contentView.layoutParams as FrameLayout.LayoutParams
    }

    private fun adjustHeight() {
        val vh = computeVisibleHeight()
        if (vh != lastVisibleHeight) {
            val decorHeight = contentView.rootView.height
            val diff = decorHeight - vh
            // For example, a root height of 2000 and a visible height of 1200 give a diff of 800,
            // which is above 500. On KitKat and later the height becomes 1200 plus the status bar.
            if (diff > decorHeight / 4) { // 超过四分之一
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    contentParams.height = decorHeight - diff + statusBarHeight
                else
                    contentParams.height = decorHeight - diff;
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            // The visible height is remembered so that layout passes with an unchanged height skip
            // resizing.
            lastVisibleHeight = vh;
        }
    }

    private fun computeVisibleHeight(): Int {
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    companion object {
        fun install(activity: Activity) {
            // No reference needs to be kept, because the registered layout listener holds the
            // instance.
            SoftKeyboardResizer(activity)
        }
    }
}
