package com.landaren.telemetry.base;

import android.content.Context;

/** Stand-in for the telemetry library's ContextUtils: keeps the application context. */
public final class ContextUtils {
    private static Context applicationContext;

    private ContextUtils() {
    }

    public static void initApplicationContext(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
