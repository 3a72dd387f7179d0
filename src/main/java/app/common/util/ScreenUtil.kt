/*
 * Converts sizes and reads screen and resource values from the system display metrics, which are
 * captured once when the object initializes. Size getters fall back to 0, and sp conversions fall
 * back to a scale of 1, when those metrics are null. Resource lookups return an empty
 * ColorDrawable or color 0 when the context has no resources or the id is negative.
 */
package app.common.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object ScreenUtil {

    /**
     * px转sp
     * sp= px/缩放密度(scaledDensity)+0.5f(四舍五入)
     */
    @Deprecated("")
    fun px2sp(px: Float): Int {
        // Adding 0.5 before truncation rounds to nearest for positive values: 42 px at
        // scaledDensity 3 is 14.0, plus 0.5 gives 14.
        return (px / (displayMetrics?.scaledDensity ?: 1f) + 0.5f).toInt()
    }

    /**
     * sp转px
     * px= sp*scaledDensity+0.5f(四舍五入)
     */
    @Deprecated("")
    fun sp2px(sp: Float): Int {
        // Example: 14 sp at scaledDensity 2.75 is 38.5, and adding 0.5 gives 39.
        return (sp * (displayMetrics?.scaledDensity ?: 1f) + 0.5f).toInt()
    }

    /**
     * 获取显示矩阵实例
     */
    @JvmField
    val displayMetrics =
        Resources.getSystem().displayMetrics

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(): Int {
        return displayMetrics?.widthPixels ?: 0
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )
        return context.resources.getDimensionPixelSize(resourceId)
    }

    fun getDrawable(context: Context?, resId: Int): Drawable? {
        return if (context?.resources != null && resId > -1) ContextCompat.getDrawable(
            context,
            resId
        )
        else {
            ColorDrawable()
        }
    }

    fun getColor(context: Context?, resId: Int): Int {
        return if (context?.resources != null && resId > -1) ContextCompat.getColor(
            context,
            resId
        )
        else {
            0
        }
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(): Int {
        return displayMetrics?.heightPixels ?: 0
    }

    /**
     * 获取屏幕宽度（英寸）
     */
    fun getScreenWidthInches(): Float {
        // Pixel width is divided by horizontal dots per inch, so 1080 px at 420 xdpi is about 2.57
        // inches.
        return getScreenWidth() / displayMetrics.xdpi
    }
}
