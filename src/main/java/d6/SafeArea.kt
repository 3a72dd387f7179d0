package d6

import android.app.Activity
import android.graphics.Rect

/** The part of the window that system bars do not cover, in screen coordinates. */
fun Activity.getSafeArea(): Rect {
    val rect = Rect()
    // Excludes the status bar, and also the soft keyboard while it is shown.
    window.decorView.getWindowVisibleDisplayFrame(rect)
    return rect
}
