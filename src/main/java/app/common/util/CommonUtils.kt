package app.common.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import com.landaren.zennorio.BuildConfig

/**
 * The object form of the helpers in CommonUtilsKt, as Kotlin callers name them.
 */
object CommonUtils {
    @JvmStatic
    fun getMainHandler(): Handler = mainHandler

    @JvmStatic
    fun mainHandler(): Handler = mainHandler

    /**
     * Compares loopers. This is false on any thread without a looper, where myLooper is null.
     */
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * A build-time flag, unlike isDebuggable, which reads the installed app's flags.
     */
    @JvmStatic
    fun isDebugMode(): Boolean = BuildConfig.DEBUG_MODE

    /** Whether the installed app is a debuggable build. */
    @JvmStatic
    fun isDebuggable(context: Context?): Boolean =
        context != null && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** "get_user_name" to "getUserName". */
    @JvmStatic
    fun toCamelCase(name: String): String = name.standardFuncName()

    @JvmStatic
    fun isEmptyOrNull(text: String?): Boolean = text.isNullOrEmpty()

    /** A time in milliseconds as local date and time, e.g. 2024-05-01 18:30:00. */
    @JvmStatic
    fun formatTime(timeMillis: Long): String = timeMillis.formatDate("yyyy-MM-dd HH:mm:ss")

    /** A dialog with one empty input per hint; the caller shows it. */
    @JvmStatic
    fun createInputDialog(activity: Activity?, hints: Array<out String>, callback: (List<String>) -> Unit): AlertDialog.Builder? =
        activity.createInputDialog(hints, callback)

    @JvmStatic
    fun buildInputDialog(activity: Activity?, hints: Array<out String>, callback: (List<String>) -> Unit): AlertDialog.Builder? =
        activity.createInputDialog(hints, callback)

    /**
     * A dialog with one input per {hint, value} pair, filled with the value; the callback gets the
     * texts in the same order. The caller shows it.
     */
    @JvmStatic
    fun buildEditDialog(activity: Activity?, fields: Array<Array<String?>>, callback: (List<String>) -> Unit): AlertDialog.Builder? {
        // Gives null without an activity, as createInputDialog does.
        if (activity == null) return null
        val scroll = ScrollView(activity)
        val column = LinearLayout(activity)
        column.orientation = LinearLayout.VERTICAL
        for (field in fields) {
            val edit = EditText(activity)
            // A field with fewer than two entries gets no hint or no text instead of failing.
            edit.hint = field.getOrNull(0)
            edit.setText(field.getOrNull(1))
            column.addView(edit)
        }
        scroll.addView(column)
        // The only button carries the callback. Closing the dialog any other way calls nothing.
        return AlertDialog.Builder(activity)
            .setTitle("请输入")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setView(scroll)
            .setNegativeButton("确定") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                // Runs after dismiss and gives one text per input, in field order.
                callback((0 until column.childCount).mapNotNull { (column.getChildAt(it) as? EditText)?.text?.toString() })
            }
    }
}
