package app.base

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity told about the display cutout (notch): onCutoutChanged gets the cutout's rect, or null
 * when the screen has none, once the window is attached and on each layout change of the cutout.
 * initStatusBar runs in onCreate.
 */
open class NotchAwareActivity : AppCompatActivity() {
    private var lastCutout: Rect? = null
    /**
     * reported lets the first report through even when the rect is null. A screen without a cutout
     * still hears onCutoutChanged(null) once.
     */
    private var reported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
    }

    open fun initStatusBar() {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window.decorView.setOnApplyWindowInsetsListener { view, insets ->
            report(cutoutOf(insets))
            // Passing the insets on keeps the decor view's own inset handling.
            view.onApplyWindowInsets(insets)
        }
        // Covers insets dispatched before the listener was set. Null insets count as no cutout.
        report(cutoutOf(window.decorView.rootWindowInsets))
    }

    private fun cutoutOf(insets: android.view.WindowInsets?): Rect? {
        // displayCutout exists from API 28 (P). Earlier devices always report no cutout.
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null
        return insets.displayCutout?.boundingRects?.firstOrNull()
    }

    private fun report(rect: Rect?) {
        if (reported && rect == lastCutout) return
        reported = true
        lastCutout = rect
        onCutoutChanged(rect)
    }

    open fun onCutoutChanged(rect: Rect?) {}
}
