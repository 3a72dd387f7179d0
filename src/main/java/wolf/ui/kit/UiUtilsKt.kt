/*
 * Small view helpers: dp-to-pixel conversion from system display metrics, drawable and color
 * lookup with fallbacks, throttled clicks and short toasts.
 */
package wolf.ui.kit

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.didiglobal.booster.instrument.ShadowToast
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

private val displayMetrics = Resources.getSystem().displayMetrics

fun dpToPx(dp: Float): Int {
    // Adds 0.5 before truncating so the result rounds: 10dp at density 2.75 gives 27.5 + 0.5, so
    // 28 px; a missing density counts as 1.
    return (dp * (displayMetrics?.density ?: 1F) + 0.5F).toInt()
}

fun getDrawable(context: Context?, resId: Int): Drawable? {
    // A null context or a negative resId returns an empty ColorDrawable instead of a lookup.
    return if (context?.resources == null || resId <= -1) ColorDrawable() else ContextCompat.getDrawable(
        context, resId
    )
}

fun getColor(context: Context?, resId: Int): Int {
    return if (context?.resources == null || resId <= -1) 0 else ContextCompat.getColor(
        context, resId
    )
}

fun View.throttleFirstClick(action: Consumer<Any>) {
    // Only the first click in each 500 ms window reaches action, and stream errors are passed to a
    // consumer that ignores them.
    RxView.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(action, ThrottleErrorConsumer.INSTANCE)
}

fun showToast(context: Context, msg: String) {
    ShadowToast.show(Toast.makeText(context, msg, Toast.LENGTH_SHORT))
}
