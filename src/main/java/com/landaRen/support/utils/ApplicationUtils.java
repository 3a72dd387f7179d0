/*
 * Tells whether the running app was built debuggable, from its ApplicationInfo flags.
 */
package com.landaRen.support.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ApplicationUtils {
    /** Whether the app is built debuggable. */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
