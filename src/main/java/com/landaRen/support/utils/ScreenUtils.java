package com.landaRen.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes of the SDK's windows. Layout values are designed for a 720-pixel short side (getPx) or for a
 * 1280x720 design canvas (getDesignPx); the SDK's layout box is 1280 design units wide and 720 high scaled to the
 * short side.
 */
public class ScreenUtils {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getMinScreenPx(Context context) {
        DisplayMetrics m = metrics(context);
        // This is the short side, whatever the orientation.
        return Math.min(m.widthPixels, m.heightPixels);
    }

    /** A value designed for a 720-pixel short side, scaled to this screen. */
    public static int getPx(Context context, int pxValue) {
        // The result is truncated, e.g. 100 on a 1080-pixel short side gives 150.
        return (int) (pxValue / 720f * getMinScreenPx(context));
    }

    /** A size of the 1280x720 design, scaled to this screen's short side. */
    public static int getDesignPx(Context context, float designPx) {
        // The result is rounded, e.g. 7 on a 1000-pixel short side gives 9.72, which becomes 10.
        return Math.round(designPx * getMinScreenPx(context) / 720f);
    }

    /** Kotlin callers pass whole design sizes. */
    public static int getDesignPx(Context context, int designPx) {
        return getDesignPx(context, (float) designPx);
    }

    /** Width of the SDK's dialog box: the design's 1280x720 box fitted into the screen. */
    public static int getLayoutWidth(Context context) {
        int min = getMinScreenPx(context);
        int max = Math.max(getScreenWidth(context), getScreenHeight(context));
        // In landscape the width is 16:9 of the short side, capped at the long side. For example,
        // 1080x2400 gives 1920 and 1080x1800 gives 1800. In portrait it is the whole short side.
        return isPortrait(context) ? min : Math.min(max, min * 16 / 9);
    }

    public static int getLayoutHeight(Context context) {
        // In portrait the height is 9:16 of the width, with integer division, e.g. 1080 gives 607.
        // In landscape it is the short side.
        return isPortrait(context) ? getLayoutWidth(context) * 9 / 16 : getMinScreenPx(context);
    }

    /** The lower box height used for short dialogs: two thirds of the layout height. */
    public static int getSmallHeight(Context context) {
        // For example, a layout height of 1080 gives 720.
        return getLayoutHeight(context) * 2 / 3;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // This is 0 when the system defines no such dimen.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** True when the real screen is taller or wider than the app's window, i.e. a navigation bar takes room. */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        Point size = new Point();
        display.getRealSize(real);
        display.getSize(size);
        // A difference on either axis counts, e.g. a real size of 1080x2400 against a window of
        // 1080x2280.
        return real.x != size.x || real.y != size.y;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds positive values, e.g. 10 dp at density 2.625 gives 26.25 + 0.5, which
        // truncates to 26.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        // scaledDensity includes the user's font scale, so the same px gives fewer sp with larger
        // fonts.
        return (int) (px / metrics(context).scaledDensity + 0.5f);
    }

    /** Whether a window can keep the screen on (FLAG_KEEP_SCREEN_ON, honoured on every Android version the app runs on). */
    public static boolean isKeepAwakeSupported() {
        return true;
    }
}
