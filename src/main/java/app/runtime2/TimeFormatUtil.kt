package app.runtime2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatUtil {

    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * A new SimpleDateFormat is made on each call, as one instance is not thread-safe. It uses the
     * default locale and time zone.
     */
    fun formatMillis(millis: Long): String =
        SimpleDateFormat(PATTERN, Locale.getDefault()).format(Date(millis))

    /**
     * Seconds are scaled to milliseconds: 90 becomes 90000.
     */
    fun formatSeconds(seconds: Long): String = formatMillis(seconds * 1000)

    /**
     * Shows msg on the main thread, so a crash handler running on any thread can call it.
     */
    fun showToast(msg: String, context: Context) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
