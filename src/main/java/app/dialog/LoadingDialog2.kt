/*
 * Builds its view in code: a ProgressBar centred in a transparent FrameLayout. A main-thread
 * handler holds one pending timeout dismissal, which show schedules and dismiss clears. Only
 * positive timeouts schedule it, so the default of -1 leaves the dialog open until it is
 * dismissed.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog

/**
 * A plain waiting dialog: a spinner (turning when animated) in the middle of a dimmed window, or of the whole
 * screen when fullScreen. It closes by itself after timeout milliseconds when the timeout is positive.
 */
open class LoadingDialog2 @JvmOverloads constructor(
    context: Context,
    cancelable: Boolean = false,
    private val animated: Boolean = false,
    private val timeout: Long = -1,
    private val fullScreen: Boolean = true
) : AppCompatDialog(context) {
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutDismiss = Runnable { if (isShowing) dismiss() }

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Indeterminate only when animated; otherwise the bar is built without indeterminate mode.
        val spinner = ProgressBar(context).apply { isIndeterminate = animated }
        val root = FrameLayout(context)
        root.addView(spinner, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (fullScreen) window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun show() {
        super.show()
        // Clearing the pending dismissal first means that showing the dialog again restarts the
        // countdown instead of leaving two.
        handler.removeCallbacks(timeoutDismiss)
        if (timeout > 0) handler.postDelayed(timeoutDismiss, timeout)
    }

    override fun dismiss() {
        // Clearing here stops an old countdown from closing a later show early.
        handler.removeCallbacks(timeoutDismiss)
        super.dismiss()
    }
}
