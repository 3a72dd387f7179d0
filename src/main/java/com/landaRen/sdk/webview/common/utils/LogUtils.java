/*
 * Static wrappers over android.util.Log at debug, info, warn and error level, all writing under
 * the same fixed tag, so callers pass only a message and an optional throwable.
 */
package com.landaRen.sdk.webview.common.utils;

import android.util.Log;

/**
 * Log output of the in-game web windows, under one tag.
 */
public class LogUtils {
    private static final String TAG = "MxxWebview";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, msg, tr);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable tr) {
        Log.i(TAG, msg, tr);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * With only a throwable, the stack trace is logged without a message.
     */
    public static void w(Throwable tr) {
        Log.w(TAG, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
