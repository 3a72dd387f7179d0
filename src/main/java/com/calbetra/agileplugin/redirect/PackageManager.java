/*
 * Answers PackageManager queries about the plugin from the PackageInfo stored by Redirect.init,
 * and sends all other queries to the real PackageManager. A package query counts as the plugin's
 * when plugin mode is on and the name matches either the stored package name or its
 * applicationInfo package name. An activity query counts as the plugin's when both the component's
 * package name and class name match a stored activity. Checked exceptions such as
 * NameNotFoundException are rethrown unchanged through sneakyThrow.
 */
package com.calbetra.agileplugin.redirect;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

public class PackageManager {
    public static ApplicationInfo getApplicationInfo(android.content.pm.PackageManager packageManager, String packageName, int flags) {
        try {
            if (Redirect.isPluginMode()) {
                PackageInfo pi = Redirect.getPackageInfo();
                if (pi.applicationInfo.packageName.equals(packageName) || pi.packageName.equals(packageName)) {
                    return pi.applicationInfo;
                }
            }
            return packageManager.getApplicationInfo(packageName, flags);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static ActivityInfo getActivityInfo(android.content.pm.PackageManager packageManager, ComponentName component, int flags) {
        try {
            if (Redirect.isPluginMode()) {
                PackageInfo pi = Redirect.getPackageInfo();
                // A null activities array makes this loop throw NullPointerException, which the
                // catch rethrows.
                for (ActivityInfo info : pi.activities) {
                    if (info.packageName.equals(component.getPackageName()) &&
                        info.name.equals(component.getClassName())) {
                        return info;
                    }
                }
            }
            return packageManager.getActivityInfo(component, flags);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static PackageInfo getPackageInfo(android.content.pm.PackageManager packageManager, String packageName, int flags) {
        try {
            if (Redirect.isPluginMode()) {
                PackageInfo pi = Redirect.getPackageInfo();
                if (pi.applicationInfo.packageName.equals(packageName) || pi.packageName.equals(packageName)) {
                    // These are the flags the stored PackageInfo is taken to satisfy, and pi is
                    // returned only when every requested bit is in this set. E.g.
                    // GET_ACTIVITIES|GET_META_DATA returns pi directly, while GET_PERMISSIONS lies
                    // outside the set and forces the APK to be parsed again.
                    int originalFlag = android.content.pm.PackageManager.GET_ACTIVITIES
                            | android.content.pm.PackageManager.GET_RECEIVERS
                            | android.content.pm.PackageManager.GET_PROVIDERS
                            | android.content.pm.PackageManager.GET_SERVICES
                            | android.content.pm.PackageManager.GET_CONFIGURATIONS
                            | android.content.pm.PackageManager.GET_META_DATA;
                    // GET_SIGNATURES counts as satisfied only when signatures were actually
                    // stored.
                    if (pi.signatures != null) {
                        originalFlag = originalFlag | android.content.pm.PackageManager.GET_SIGNATURES;
                    }
                    if ((flags & originalFlag) == flags) {
                        return pi;
                    } else {
                        // Parses the plugin APK at its sourceDir with the requested flags, then
                        // overwrites the application info and permission fields with the stored
                        // values.
                        PackageInfo apkPi = packageManager.getPackageArchiveInfo(pi.applicationInfo.sourceDir, flags);
                        apkPi.applicationInfo = pi.applicationInfo;
                        apkPi.requestedPermissions = pi.requestedPermissions;
                        // requestedPermissionsFlags exists only from API 16.
                        if (Build.VERSION.SDK_INT >= 16) {
                            apkPi.requestedPermissionsFlags = pi.requestedPermissionsFlags;
                        }
                        apkPi.permissions = pi.permissions;
                        return apkPi;
                    }
                }
            }
            return packageManager.getPackageInfo(packageName, flags);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
