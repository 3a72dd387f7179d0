/*
 * Checks and requests the camera runtime permission. hasPermission queries the context given to
 * the constructor, while the static requestPermission needs only an activity and shows the system
 * prompt.
 */
package app.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限控制
 * permission controller.
 */
public final class CameraPermission {

    public final Context context;

    public CameraPermission(Context context) {
        this.context = context;
    }

    /**
     * check permission.
     */
    public final boolean hasPermission() {

        // Only PERMISSION_GRANTED counts, so every denied state gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * ask for camera permission.
     */
    public static void requestPermission(@NonNull Activity activity) {
        // The request code 1010 comes back to the activity's onRequestPermissionsResult, so a
        // result handler must match that value.
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, 1010);
    }

}
