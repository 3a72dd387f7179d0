package app.ui.toast

import android.content.Context
import android.widget.Toast

/** A short toast on the given context's application; nothing when the context or text is missing. */
object ToastHelper {
    @JvmStatic
    fun show(context: Context?, msg: CharSequence?) {
        if (context == null || msg.isNullOrEmpty()) return
        // The application context keeps the toast from holding on to the caller's activity.
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Same behaviour as show.
     */
    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) = show(context, msg)
}
