/*
 * Asks by reflection whether the platform class android.util.FtFeature reports flag 32 as
 * supported, returning false whenever loading, lookup or the call throws.
 */
package app.ui.widget;

import android.content.Context;

public final class FtFeatureUtils {
    public static final int FEATURE_SUPPORT_FLAG = 32;
    public static final int FEATURE_SECONDARY_FLAG = 8;

    public static boolean isFtFeatureSupported(Context context) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass("android.util.FtFeature");
            boolean oldSupport = (boolean) clazz.getMethod("isFeatureSupport", int.class)
                    .invoke(clazz, FEATURE_SUPPORT_FLAG);
            return oldSupport;
        } catch (Throwable t) {
            // do nothing
        }
        return false;
    }
}
