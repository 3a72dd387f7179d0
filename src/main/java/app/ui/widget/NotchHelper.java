package app.ui.widget;

import android.content.Context;
import android.view.Window;

/**
 * Screen notch of the vendor ROM B before Android P: read from its system property and enabled through its window
 * flags.
 */
public final class NotchHelper {

    public static boolean hasNotch(Context context) {
        try {
            // SystemProperties is reached by reflection. A property that is missing reads as 0,
            // which means no notch.
            Class<?> props = Class.forName("android.os.SystemProperties");
            // Only the value 1 counts as a notch.
            return (Integer) props.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Lets the window use the notch area in portrait and landscape. */
    public static void applyNotch(Window window) {
        try {
            // Where Window has no addExtraFlags, the lookup throws and the window is left as it
            // is.
            Window.class.getMethod("addExtraFlags", int.class).invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
        } catch (Throwable e) {
        }
    }
}
