package app.common.util;

import android.content.Context;

import app.ui.widget.CameraPermission;

/**
 * Permission checks of the liveness environment check.
 */
public final class PermissionUtil {

    /**
     * True whenever CameraPermission reports the permission as not held, whatever the reason.
     */
    public static boolean isCameraPermissionDenied(Context context) {
        return !new CameraPermission(context).hasPermission();
    }
}
