package app.common.util;

import android.os.Build;

/**
 * Device checks of the liveness environment check.
 */
public final class DeviceUtil {

    /** The camera preview renders with OpenGL ES 3, which needs Android 4.3 or later. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isRooted() {
        // DeviceUtils2 is a Kotlin object, so Java reaches it through INSTANCE.
        return DeviceUtils2.INSTANCE.isRooted();
    }
}
