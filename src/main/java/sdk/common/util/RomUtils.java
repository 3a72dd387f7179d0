package sdk.common.util;

import android.os.Build;

/**
 * Which vendor ROM the device runs, for the screen cut-out handling before Android P:
 * A is the ROM with its own cut-out API, B the one with a notch property.
 */
public final class RomUtils {

    public static boolean isSpecialRomA() {
        // Matches Build.MANUFACTURER ignoring case; either brand counts as ROM A.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSpecialRomB() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
