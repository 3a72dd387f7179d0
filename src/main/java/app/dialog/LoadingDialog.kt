/*
 * Shows a loading dialog with a title, optional content text, a spinning progress image and a
 * close icon. The constructor arguments are read only in onCreate, which inflates the layout and
 * styles the window. onAttachedToWindow then starts the spinner. The close icon dismisses the
 * dialog directly. setCloseButtonVisible looks views up with non-null assertions, so call it only
 * after the dialog has been created.
 */
package app.dialog

import com.landaRen.cloudgames.yt.R

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaRen.support.anim.LoadingAnimation as LoadingAnimation2
import app.common.util.getColorCompat
import app.common.util.isEmpty
import app.common.util.makeGone
import app.common.util.makeVisible

class LoadingDialog(
    activity: AppCompatActivity,
    val title: String = "",
    val content: String = "",
    private val hideStatusBar: Boolean = false,
    private val hideDimLayer: Boolean = false,
    @DrawableRes
    private val bgRootLayout: Int = R.drawable.bg_comm_white_bg_round9,
    @ColorRes
    private val titleColorResId: Int = R.color.black_1E1F20,
    @StyleRes
    private val windowAnimationRes: Int = R.style.NoAnimationDialog
) : AppCompatDialog(activity) {

    /**
     * Keeps the icon and back-key cancelling in step: when the icon is gone, only code can close
     * the dialog.
     */
    fun setCloseButtonVisible(visible: Boolean) = if (visible) {
        findViewById<ImageView>(R.id.iv_loading_close)!!.makeVisible()
        setCancelable(true)
    } else {
        findViewById<ImageView>(R.id.iv_loading_close)!!.makeGone()
        setCancelable(false)
    }

    /**
     * Both methods check isShowing first, so callers can call them repeatedly without checking the
     * dialog state themselves.
     */
    fun dismissIfShowing() {
        if (isShowing)
            dismiss()
    }

    fun showIfHidden() {
        if (!isShowing)
            show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Runs on every attach, so a dialog shown again restarts its animation; 3000 is passed
        // straight to the animation constructor.
        findViewById<ImageView>(R.id.pingProgress)!!.apply {
            startAnimation(LoadingAnimation2(context, 3000))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.loading_notice_dialog_layout)

        findViewById<TextView>(R.id.tv_title)!!.apply {
            text = title
        }
        findViewById<TextView>(R.id.tv_title)!!
            .setTextColor(context.getColorCompat(titleColorResId))

        // Empty content leaves the text unset and collapses the view to height 0 in a posted task,
        // so the content area takes no space.
        if (content.isEmpty()) {
            findViewById<TextView>(R.id.tv_content)!!.post {
                findViewById<TextView>(R.id.tv_content)!!.height = 0
            }
        } else {
            findViewById<TextView>(R.id.tv_content)!!.text = content
        }

        // Starts non-cancellable: neither outside touches nor the back key close it until
        // setCloseButtonVisible(true) enables cancelling.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        findViewById<ImageView>(R.id.iv_loading_close)!!.setOnClickListener {
            dismiss()
        }

        findViewById<ConstraintLayout>(R.id.rootLayout)!!
            .setBackgroundResource(bgRootLayout)

        window?.setWindowAnimations(windowAnimationRes)

        // The transparent window background lets the bgRootLayout drawable on rootLayout define
        // the visible shape.
        window?.setBackgroundDrawableResource(R.color.transparent)

        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed; the takeIf chain
        // acts only when window is non-null.
        if (hideDimLayer)
            true.takeIf { window != null }
                ?.let { window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) }

        // Sticky immersive flags hide the status and navigation bars while the layout stays
        // full-screen and stable.
        if (hideStatusBar) {
            window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // The same flags are applied again on every focus change, so the bars are hidden again
        // each time focus moves.
        if (hideStatusBar) {
            window!!.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }
}
