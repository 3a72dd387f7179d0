/*
 * Reads the current display's width and height in pixels from the context's resources; no
 * permission is checked here.
 */
package common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, for the camera preview layout.
 */
public final class PermissionUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
