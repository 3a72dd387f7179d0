/*
 * Shows a picture notice whose texts are set at construction. The button state and close icon can
 * be changed at any time. Setters store their value and call bind, which does nothing until
 * onCreate has built the views. onCreate then applies whatever was stored. Clicks read the actions
 * only when they happen, so the actions can be set before or after the dialog is shown.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.landaRen.cloudgames.yt.R

/**
 * A notice with a picture: the picture, a title, a text, one button and a close icon. The button runs
 * its action, which closes the dialog itself where it means to; the close icon closes the dialog unless
 * the close interceptor says it handled the close.
 */
class ImageNoticeDialog(
    activity: AppCompatActivity,
    @DrawableRes private val image: Int,
    private val title: String,
    private val content: String,
    private var buttonText: String,
    cancelable: Boolean = true
) : AppCompatDialog(activity) {
    private var confirmAction: (() -> Unit)? = null
    private var interceptClose: (() -> Boolean)? = null
    private var buttonEnabled = true
    private var closeIconVisible = true
    private var created = false

    init {
        setCancelable(cancelable)
        // Touching outside never closes the notice. The cancelable argument decides only whether
        // the back key may.
        setCanceledOnTouchOutside(false)
    }

    fun setOnConfirm(action: () -> Unit) {
        confirmAction = action
    }

    fun setInterceptClose(intercept: () -> Boolean) {
        interceptClose = intercept
    }

    fun setButtonText(text: String) {
        buttonText = text
        bind()
    }

    fun setButtonEnabled(enabled: Boolean) {
        buttonEnabled = enabled
        bind()
    }

    fun setCloseIconVisible(visible: Boolean) {
        closeIconVisible = visible
        bind()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_notice_dialog)
        window?.setBackgroundDrawableResource(R.color.transparent)
        findViewById<ImageView>(R.id.image_notice_image)?.setImageResource(image)
        findViewById<TextView>(R.id.image_notice_title)?.text = title
        findViewById<TextView>(R.id.image_notice_content)?.text = content
        findViewById<View>(R.id.image_notice_button)?.setOnClickListener { confirmAction?.invoke() }
        findViewById<View>(R.id.image_notice_close)?.setOnClickListener {
            // The interceptor returning true keeps the dialog open; a missing interceptor or false
            // closes it.
            if (interceptClose?.invoke() != true) dismiss()
        }
        created = true
        bind()
    }

    private fun bind() {
        // Before onCreate the views do not exist yet. The stored values are applied by the bind
        // call at the end of onCreate.
        if (!created) return
        findViewById<TextView>(R.id.image_notice_button)?.apply {
            text = buttonText
            isEnabled = buttonEnabled
        }
        findViewById<View>(R.id.image_notice_close)?.visibility = if (closeIconVisible) View.VISIBLE else View.GONE
    }
}
