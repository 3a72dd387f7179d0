/*
 * Static helpers that read the default display's rotation, turn it into a degree value, pick a
 * requested Activity orientation from such a degree, and report the display size. Every method
 * first checks the shared m__m director. When it is set and isRedirect returns true for that
 * method's index, the arguments go to invocationDispatch, and its result replaces the local body.
 */
package com.torvinor.module.platform.zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class DeviceUtils {
    public static RuntimeDirector m__m;

    /**
     * 判断 Display 旋转角度是否为 90 或 270 度
     */
    public static boolean isOrtation(Activity context) {
        RuntimeDirector runtimeDirector = DeviceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (boolean) runtimeDirector.invocationDispatch(2, null, new Object[]{context});
        }
        // Traced through the mapping below, ROTATION_0 gives 90 and ROTATION_180 gives 270, so
        // both return true. ROTATION_90 and ROTATION_270 give 0 and 180, so both return false.
        int rotation = getDisplayRotation(context);
        return !(rotation == 0 || rotation == 180);
    }

    public static int getDisplayRotation(Activity context) {
        RuntimeDirector runtimeDirector = DeviceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (int) runtimeDirector.invocationDispatch(0, null, new Object[]{context});
        }
        // A null activity yields 0, the same value that ROTATION_90 produces.
        if (context == null) {
            return 0;
        }

        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        // Stays 0 for any rotation value outside the four cases. The result is offset from the
        // Surface constant: ROTATION_0 becomes 90 and ROTATION_90 becomes 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 90;
                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
        }
        return degrees;
    }

    public static void setActivityOri(Activity activity, int degree) {
        RuntimeDirector runtimeDirector = DeviceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, null, new Object[]{activity, degree});
            return;
        }
        // Both 90 and 270 request plain portrait. Any degree other than 0, 90, 180 or 270 leaves
        // the requested orientation unchanged. activity must be non-null.
        if (degree == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (degree == 90) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (degree == 180) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (degree == 270) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static Point getScreenSize(Context context) {
        RuntimeDirector runtimeDirector = DeviceUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (Point) runtimeDirector.invocationDispatch(3, null, new Object[]{context});
        }
        WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = manager.getDefaultDisplay();
        // A new Point is built from the default display's current width and height on each call.
        return new Point(display.getWidth(),
                display.getHeight());
    }
}
