/*
 * Reads the current display metrics to scale pixel values and to report screen orientation.
 */
package com.landaRen.sdk.webview.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static int getPx(Context context, int pxValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Scales against a 720-pixel design size on the shorter side; for example 100 on a
        // 1080x2340 screen gives 100 / 720 * 1080 = 150.
        int val = Math.min(width, height);
        return (int) (pxValue / 720f * val);
    }

    public static boolean isLandscape(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // A square screen counts as neither landscape nor portrait.
        return height < width;
    }

    public static boolean isPortrait(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return height > width;
    }
}
