package com.landaRen.sdk.webview.common.system.software.keyboard;

import android.util.DisplayMetrics;

/**
 * Keeps the window's display metrics as last read by the keyboard height provider.
 */
public class DisplayMetricsHolder {
    /**
     * Process-wide and null until the first set; each call replaces the previous metrics.
     */
    private static DisplayMetrics windowDisplayMetrics;

    public static void setWindowDisplayMetrics(DisplayMetrics displayMetrics) {
        windowDisplayMetrics = displayMetrics;
    }
}
