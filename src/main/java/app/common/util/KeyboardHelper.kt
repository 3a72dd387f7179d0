package app.common.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard for a view, and tells a listener when it opens or closes. */
object KeyboardHelper {

    interface Listener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide(height: Int)
    }

    /**
     * Watches the activity's visible frame: a keyboard is taken as open while it covers more than
     * a quarter of the root view, and the listener hears each change once.
     */
    fun observe(activity: Activity, listener: Listener) {
        val root = activity.window.decorView
        // This state belongs to this observer only. Each call to observe adds another layout
        // listener.
        var shown = false
        root.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            // The height hidden below the visible frame. The listener gets it on both open and
            // close.
            val covered = root.height - frame.bottom
            // Smaller covers, such as a navigation bar, count as closed.
            val open = covered > root.height / 4
            if (open != shown) {
                shown = open
                if (open) listener.keyBoardShow(covered) else listener.keyBoardHide(covered)
            }
        })
    }

    fun show(activity: Activity, view: View?) {
        view ?: return
        // Focus comes first because showSoftInput acts on the focused view.
        view.requestFocus()
        inputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hide(activity: Activity, view: View?) {
        inputMethodManager(activity).hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun inputMethodManager(activity: Activity): InputMethodManager =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
