/*
 * Holds two static workarounds tied to specific platform levels. One resets accessibility state on
 * API 17 by calling a hidden method through reflection. The other reports whether the device model
 * and manufacturer match a fixed pair on API 18.
 */
package app.ui.feedback;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;

/**
 * Accessibility Modifier
 */
public class AccessibilityFix {
    /**
     * Reset accessibility state
     *
     * @param context Context
     */
    public static void resetAccessibilityState(Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1 || context == null) {
            return;
        }
        // Any failure is swallowed by the catch, so the method never throws. This covers a null
        // manager, a missing setState method, refused access, or an exception from the invoked
        // method.
        try {
            AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!manager.isEnabled()) {
                return;
            }
            Method method = manager.getClass().getDeclaredMethod("setState", new Class[]{int.class});
            method.setAccessible(true);
            method.invoke(manager, new Object[]{0});
        } catch (Throwable ignored) {
        }
    }

    /**
     * Is Samsung Android 4.3 devices
     *
     * @return If samsung Android 4.3
     */
    public static boolean isAffectedSamsungDevice() {
        // Needs both a substring match on the model and an exact, case-sensitive manufacturer
        // match. A null MODEL or MANUFACTURER yields false instead of throwing.
        boolean samsung = Build.MODEL != null &&
                (Build.MODEL.contains("GT-I95") &&
                        Build.MANUFACTURER != null &&
                        Build.MANUFACTURER.equals("samsung"));
        boolean android43 =
                Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
        return samsung && android43;
    }
}
