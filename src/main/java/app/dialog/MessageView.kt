/*
 * Keeps every text and action in fields and copies them onto the views in bind. The first bind
 * happens in onCreate. Later setters rebind only once the window's decor view exists, so values
 * set before show are applied when the dialog is created. The button actions and auto-dismiss are
 * read at click time, so changing them needs no rebind. The layout can be any view that carries
 * the same ids, because every lookup is null-safe.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.landaRen.cloudgames.yt.R

/**
 * The app's message dialog: a title, a message, and a confirm and a cancel button. A button runs its
 * action and then closes the dialog, unless auto-dismiss is turned off.
 */
open class MessageView(val activity: AppCompatActivity) : AppCompatDialog(activity) {
    private var titleText: CharSequence? = null
    private var message: CharSequence? = null
    private var confirmText: CharSequence? = null
    private var cancelText: CharSequence? = null
    private var cancelVisible = true
    private var autoDismiss = true
    private var confirmAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null
    private var contentSet = false
    private var messageGravity: Int? = null

    /** A subclass may set its own layout (with the same view ids) before calling super.onCreate. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every setContentView overload marks contentSet, so a layout set earlier by a subclass is
        // kept. Otherwise the default layout is used.
        if (!contentSet) setContentView(R.layout.message_view_dialog)
        bind()
    }

    override fun setContentView(layoutResID: Int) {
        contentSet = true
        super.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        contentSet = true
        super.setContentView(view)
    }

    override fun setContentView(view: View, params: android.view.ViewGroup.LayoutParams?) {
        contentSet = true
        super.setContentView(view, params)
    }

    private fun bind() {
        findViewById<TextView>(R.id.message_view_title)?.apply {
            text = titleText
            // A null or empty title hides the title view rather than leaving a blank line.
            visibility = if (titleText.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.message_view_message)?.apply {
            text = message
            messageGravity?.let { gravity = it }
        }
        findViewById<TextView>(R.id.message_view_confirm)?.apply {
            // A null text leaves the layout's own button label. The message, by contrast, is
            // always overwritten, even with null.
            confirmText?.let { text = it }
            setOnClickListener {
                confirmAction?.invoke()
                // The action runs before the dismiss, so it can still use the dialog. With
                // auto-dismiss off, the action must close the dialog itself.
                if (autoDismiss) dismiss()
            }
        }
        findViewById<TextView>(R.id.message_view_cancel)?.apply {
            cancelText?.let { text = it }
            visibility = if (cancelVisible) View.VISIBLE else View.GONE
            setOnClickListener {
                cancelAction?.invoke()
                if (autoDismiss) dismiss()
            }
        }
    }

    private fun update(change: () -> Unit) {
        change()
        // peekDecorView is null until the window has been built, so setters called before creation
        // only store their value.
        if (window?.peekDecorView() != null) bind()
    }

    fun setTitleText(text: CharSequence?) = update { titleText = text }

    fun setMessage(text: CharSequence?) = update { message = text }

    fun setConfirmText(text: CharSequence?) = update { confirmText = text }

    fun setCancelText(text: CharSequence?) = update { cancelText = text }

    fun setCancelVisible(visible: Boolean) = update { cancelVisible = visible }

    /**
     * The listeners read this at click time, so no rebind is needed.
     */
    fun setAutoDismiss(dismiss: Boolean) {
        autoDismiss = dismiss
    }

    fun setConfirmAction(positiveAction: () -> Unit) {
        confirmAction = positiveAction
    }

    fun setCancelAction(negativeAction: () -> Unit) {
        cancelAction = negativeAction
    }

    fun setMessageGravity(gravity: Int) = update { messageGravity = gravity }

    // The names other screens use for the same settings.
    fun setPositiveText(text: CharSequence?) = setConfirmText(text)

    fun setNegativeText(text: CharSequence?) = setCancelText(text)

    fun setCancelButtonVisible(visible: Boolean) = setCancelVisible(visible)

    fun setShowCancel(visible: Boolean) = setCancelVisible(visible)

    fun setOnConfirmClick(action: () -> Unit) = setConfirmAction(action)

    fun setPositiveListener(action: () -> Unit) = setConfirmAction(action)

    fun setNegativeListener(action: () -> Unit) = setCancelAction(action)

    fun setDialogCancelable(cancelable: Boolean) = setCancelable(cancelable)

    fun setOutsideTouchCancelable(cancelable: Boolean) = setCanceledOnTouchOutside(cancelable)

    /**
     * Replaces any dismiss listener set earlier, because a dialog holds only one.
     */
    fun setDismissListener(action: () -> Unit) = setOnDismissListener { action() }
}
