/*
 * Reports screen orientation from the current display metrics and scales lengths designed against
 * a 720-pixel short screen side.
 */
package com.torvinor.support.basewebview.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ScreenUtils {
    public static RuntimeDirector m__m;

    public static boolean isPortrait(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(0)) { return (Boolean) m__m.invocationDispatch(0, null, new Object[]{context}); }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The comparisons are strict, so a square display counts as neither portrait nor
        // landscape.
        return displayMetrics.heightPixels > displayMetrics.widthPixels;
    }

    public static boolean isLandscape(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(1)) { return (Boolean) m__m.invocationDispatch(1, null, new Object[]{context}); }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels < displayMetrics.widthPixels;
    }


    public static int getPx(Context context, int pxOfDp720) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(2)) { return (Integer) m__m.invocationDispatch(2, null, new Object[]{context, pxOfDp720}); }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter side is used so the result doesn't depend on orientation.
        int sx = Math.min(dm.widthPixels, dm.heightPixels);
        // Example: 100 on a 1080x1920 screen gives 100 / 720 * 1080 = 150; the cast truncates
        // fractions toward zero.
        return (int) (pxOfDp720 / 720f * sx);
    }
}
