package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

public class Activity {

    public static void setResult(android.app.Activity activity, int resultCode) {
        if(Redirect.isPluginMode()) {
            // getMethod needs the parameter types to match exactly, so int.class is given even
            // though resultCode travels boxed in the Object array.
            Redirect.invokeMethod(activity, "_setResult", new Object[]{resultCode}, new java.lang.Class[]{int.class});
        } else {
            activity.setResult(resultCode);
        }
    }

    public static void setResult(android.app.Activity activity, int resultCode, Intent data) {
        if(Redirect.isPluginMode()) {
            Redirect.invokeMethod(activity, "_setResult", new Object[]{resultCode, data}, new java.lang.Class[]{int.class, Intent.class});
        } else {
            activity.setResult(resultCode, data);
        }
    }

    public static Application getApplication(android.app.Activity activity) {
        if(Redirect.isPluginMode()) {
            return Redirect.getApplication();
        } else {
            return activity.getApplication();
        }
    }

    public static boolean requestWindowFeature(android.app.Activity activity, int featureId) {
        if(Redirect.isPluginMode()) {
            // invokeMethod returns null when the lookup or the call fails, and unboxing that null
            // throws NullPointerException.
            return (Boolean)Redirect.invokeMethod(activity, "_requestWindowFeature", new Object[]{featureId}, new java.lang.Class[]{int.class});
        } else {
            return activity.requestWindowFeature(featureId);
        }
    }

    public static void requestPermissions(android.app.Activity activity, String[] permissions, int requestCode) {
        if(Redirect.isPluginMode()) {
            Redirect.invokeMethod(activity, "_requestPermissions", new Object[]{permissions, requestCode}, new java.lang.Class[]{String[].class, int.class});
        } else {
            // Activity.requestPermissions exists only from API 23, so on older devices nothing is
            // requested.
            if(Build.VERSION.SDK_INT >= 23) {
                activity.requestPermissions(permissions, requestCode);
            }
        }
    }

}
