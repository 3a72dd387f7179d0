/*
 * Reads pixel sizes from the display of the window manager found for the given context, and
 * converts dp to pixels. Every public size goes through one of two private readers. The readers
 * choose the window manager the same way and differ only in calling getMetrics or getRealMetrics.
 * The client type is chosen from the configuration alone.
 */
package app.common.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

/**
 * Screen sizes of an activity's display: the usable size (without system bars) and the real,
 * full size.
 */
object ScreenUtils2 {
    /** Client type the bitrate and dispatch servers ask for: 1 phone, 2 tablet. */
    private const val CLIENT_PHONE = 1
    private const val CLIENT_TABLET = 2

    /**
     * applyDimension multiplies by the screen density and toInt drops the fraction: 1.5 dp at
     * density 2.75 gives 4.125, returned as 4.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun screenWidth(context: Context): Int = usableMetrics(context).widthPixels

    @JvmStatic
    fun screenHeight(context: Context): Int = usableMetrics(context).heightPixels

    @JvmStatic
    fun getScreenWidth(context: Context): Int = screenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = screenHeight(context)

    @JvmStatic
    fun realScreenWidth(context: Context): Int = realMetrics(context).widthPixels

    @JvmStatic
    fun realScreenHeight(context: Context): Int = realMetrics(context).heightPixels

    /**
     * A device counts as a tablet when its smallest width is at least 600 dp or its size class is
     * large or bigger. A 411 dp phone with a normal size class gets 1; a 600 dp device gets 2.
     */
    @JvmStatic
    fun deviceClientType(context: Context): Int =
        if (context.resources.configuration.smallestScreenWidthDp >= 600
            || (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE) CLIENT_TABLET else CLIENT_PHONE

    @Suppress("DEPRECATION")
    private fun usableMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        // An activity's own window manager is tried first; any other context asks for the system
        // service.
        val wm = (if (context is Activity) context.windowManager else null)
            ?: context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // Without a window manager both readers return the resources' metrics, so the usable and
        // real sizes then come out the same.
        if (wm == null) return context.resources.displayMetrics
        wm.defaultDisplay.getMetrics(metrics)
        return metrics
    }

    @Suppress("DEPRECATION")
    private fun realMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        val wm = (if (context is Activity) context.windowManager else null)
            ?: context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (wm == null) return context.resources.displayMetrics
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }
}
