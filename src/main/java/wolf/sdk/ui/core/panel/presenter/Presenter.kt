/*
 * Shows a 48 dp "Wolf" button in its own system overlay window, pinned to the right edge at
 * mid-height, and a tap calls WolfUiKernel.updateVisibility. start adds the window only while no
 * view is held, and stop removes the held view and clears the field. Repeated calls of either
 * therefore do nothing extra.
 */
package wolf.sdk.ui.core.panel.presenter

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.landaren.wolf.ui.WolfUiKernel
import wolf.ui.kit.dpToPx

/**
 * The debug tool's entry: while started, a small floating button stays on screen above the
 * overlay; a tap steps the overlay through WolfUiKernel.updateVisibility (open, hide, show).
 */
class Presenter(private val application: Application) {

    private var entryView: TextView? = null

    fun start() {
        // A second start while the button is up returns here, so this instance never adds a second
        // window.
        if (entryView != null) return
        val view = TextView(application).apply {
            text = "Wolf"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#CC3F51B5"))
            gravity = Gravity.CENTER
            setOnClickListener { WolfUiKernel.updateVisibility() }
        }
        val size = dpToPx(48f)
        val params = WindowManager.LayoutParams(
            size, size,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            },
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        windowManager().addView(view, params)
        entryView = view
    }

    fun stop() {
        val view = entryView ?: return
        // The field is cleared before removal, so a later start adds a fresh button instead of
        // returning early.
        entryView = null
        windowManager().removeView(view)
    }

    private fun windowManager(): WindowManager =
        application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
