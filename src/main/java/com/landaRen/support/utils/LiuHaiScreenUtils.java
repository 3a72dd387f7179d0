package com.landaRen.support.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Notch ("liu hai") handling of the SDK's full-screen pages.
 */
public final class LiuHaiScreenUtils {
    private LiuHaiScreenUtils() {
    }

    /**
     * Whether the activity's screen has a notch. With layoutInCutout the page is laid out into the
     * short edges beside the notch (Android P and later).
     */
    public static boolean deal(Activity activity, boolean layoutInCutout) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        boolean notch;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Insets are null until the decor view is attached, which reads as no notch. Call this
            // once the window is shown.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            notch = insets != null && insets.getDisplayCutout() != null;
            if (notch && layoutInCutout) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Short-edges mode lets content draw beside the cutout. It is set only when a
                // cutout was found and asked for.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(params);
            }
        } else {
            notch = com.landaren.zennorio.commonlib.utils.LiuHaiScreenUtils.hasNotchInScreen(activity);
        }
        return notch;
    }
}
