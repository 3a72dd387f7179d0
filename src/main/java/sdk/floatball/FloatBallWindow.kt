package sdk.floatball

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.base.WalletViewModel
import com.landaRen.cloudgames.yt.R
import com.landaren.gamecloud.playcenter.view.FloatView

/**
 * The play screen's floating-ball window: one FloatView in its own window over the activity once the
 * game has loaded (touches off the ball it hands on to the activity's window below). While it is not
 * draggable the layer keeps touches from the ball and its panel and hands them all on to the activity.
 */
class FloatBallWindow private constructor() {
    private var layer: Layer? = null
    private var floatView: FloatView? = null
    private var windowManager: WindowManager? = null

    fun show(viewModel: WalletViewModel, cutoutRect: Rect?) {
        if (floatView != null) return
        val activity = viewModel.activity
        val view = FloatView(viewModel, R.drawable.ic_sdk_floating_ball_default, cutoutRect)
        val host = Layer(activity)
        host.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        windowManager = activity.windowManager.also {
            it.addView(host, WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
            ))
        }
        layer = host
        floatView = view
    }

    fun showTip(tip: String, delayMs: Long, startAfterDelayMs: Long) {
        floatView?.showTip(tip, delayMs, startAfterDelayMs)
    }

    fun reset() {
        floatView?.resetBallPosition()
    }

    fun removeView() {
        layer?.let { windowManager?.removeViewImmediate(it) }
        windowManager = null
        layer = null
        floatView = null
    }

    /** True when the back press closed the open panel. */
    fun interceptBack(): Boolean = floatView?.closeNetPanelIfShown() ?: false

    fun setDraggable(draggable: Boolean) {
        layer?.draggable = draggable
    }

    private class Layer(context: Context) : FrameLayout(context) {
        var draggable = true

        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = !draggable

        // The window covers the screen: a touch kept from the ball reaches the activity only from here.
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            if (!draggable && event != null) (context as Activity).dispatchTouchEvent(event)
            return !draggable
        }
    }

    companion object {
        private val INSTANCE = FloatBallWindow()

        @JvmStatic
        fun getInstance(): FloatBallWindow = INSTANCE
    }
}
