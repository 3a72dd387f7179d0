/*
 * Logs an activity's display metrics and a view's layout size, each through LasionLog.d, so
 * nothing appears unless debug logging was switched on there. The message strings are still built
 * on every call. Dp values are pixels divided by the display density.
 */
package com.landaren.sdk.payplatform.utils

import android.app.Activity
import android.view.View

object UiSizeUtils {
    private fun getDensity(activity: Activity): Float {
        return activity.resources.displayMetrics.density
    }

    private fun getDpi(activity: Activity): Int {
        return activity.resources.displayMetrics.densityDpi
    }

    private fun getWidth(activity: Activity): Int {
        return activity.resources.displayMetrics.widthPixels
    }

    private fun getWidthDp(activity: Activity): Float {
        // Int divided by Float gives a Float, so nothing is truncated: 1080 px at density 2.75 is
        // about 392.7 dp.
        return activity.resources.displayMetrics.widthPixels / activity.resources.displayMetrics.density
    }


    private fun getHeight(activity: Activity): Int {
        return activity.resources.displayMetrics.heightPixels
    }

    private fun getHeightDp(activity: Activity): Float {
        return activity.resources.displayMetrics.heightPixels / activity.resources.displayMetrics.density
    }

    /**
     * xdpi and ydpi are the physical pixels per inch along each axis, which can differ from the
     * bucketed densityDpi.
     */
    private fun getWidthDpi(activity: Activity): Float {
        return activity.resources.displayMetrics.xdpi
    }

    private fun getHeightDpi(activity: Activity): Float {
        return activity.resources.displayMetrics.ydpi
    }

    private fun getViewWidthDp(activity: Activity, view: View): Float {
        // The view must have layout params set or this throws; a MATCH_PARENT width of -1 at
        // density 3.0 yields about -0.33 rather than a measured size.
        return view.layoutParams.width / activity.resources.displayMetrics.density
    }

    private fun getViewHeightDp(activity: Activity, view: View): Float {
        return view.layoutParams.height / activity.resources.displayMetrics.density
    }

    fun logUiInfo(activity: Activity, view: View) {
        LasionLog.d("getDensity " + getDensity(activity))
        LasionLog.d("getDpi " + getDpi(activity))
        LasionLog.d("getWidth " + getWidth(activity))
        LasionLog.d("getWidthDpi " + getWidthDpi(activity))
        LasionLog.d("getHeight " + getHeight(activity))
        LasionLog.d("getHeightDpi " + getHeightDpi(activity))
        LasionLog.d("getWidthDp " + getWidthDp(activity))
        LasionLog.d("getHeightDp " + getHeightDp(activity))
        LasionLog.d("getViewWidth " + view.layoutParams.width)
        LasionLog.d("getViewWidthDp " + getViewWidthDp(activity, view))
        LasionLog.d("getViewHeight " + view.layoutParams.height)
        LasionLog.d("getViewHeightDp " + getViewHeightDp(activity, view))
    }
}
