package com.landaren.sdk.payplatform.utils

import android.content.Context
import kotlin.math.min

/**
 * Screen sizes in px for the cashier's drawing, scaled from a 375-unit design width on the
 * shorter screen side.
 */
object ScreenUtils {

    @JvmStatic
    fun getMinScreenPx(context: Context?): Int {
        // A null context gives 0, and then every design size becomes 0 as well.
        val metrics = context?.resources?.displayMetrics ?: return 0
        return min(metrics.widthPixels, metrics.heightPixels)
    }

    @JvmStatic
    fun getLayoutWidth(context: Context?): Int {
        // This is the width only, unlike getMinScreenPx, so it changes when the screen rotates.
        return context?.resources?.displayMetrics?.widthPixels ?: 0
    }

    @JvmStatic
    fun getDesignPx(context: Context?, designValue: Float): Int {
        // Example: a designValue of 16 on a 1080-px short side gives 16*1080/375 = 46.08,
        // truncated to 46 px.
        return (designValue * getMinScreenPx(context) / 375).toInt()
    }
}
