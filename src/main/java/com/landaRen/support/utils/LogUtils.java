/*
 * Sends log lines to android.util.Log under one tag. Each level is gated by its own public flag,
 * which any code can clear at runtime.
 */
package com.landaRen.support.utils;

import android.util.Log;

/** Log wrapper of the SDK support library; each level can be switched off. */
public class LogUtils {
    /**
     * Every call uses this tag until init replaces it.
     */
    private static String tag = "ComboSDK";
    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;

    /**
     * A null or empty tag keeps the current one.
     */
    public static void init(String newTag) {
        if (newTag != null && !newTag.isEmpty()) tag = newTag;
    }

    /**
     * String.valueOf turns a null message into "null" before it reaches Log.
     */
    public static void d(String msg) { if (allowD) Log.d(tag, String.valueOf(msg)); }
    public static void d(String msg, Throwable t) { if (allowD) Log.d(tag, String.valueOf(msg), t); }
    /**
     * The sub-tag goes into the message text, not into the Android tag.
     */
    public static void d(String subTag, String msg) { if (allowD) Log.d(tag, subTag + ": " + msg); }
    public static void e(String msg) { if (allowE) Log.e(tag, String.valueOf(msg)); }
    public static void e(String msg, Throwable t) { if (allowE) Log.e(tag, String.valueOf(msg), t); }
    public static void i(String msg) { if (allowI) Log.i(tag, String.valueOf(msg)); }
    public static void v(String msg) { if (allowV) Log.v(tag, String.valueOf(msg)); }
    public static void w(String msg) { if (allowW) Log.w(tag, String.valueOf(msg)); }
    public static void w(Throwable t) { if (allowW) Log.w(tag, t); }
    public static void w(String msg, Throwable t) { if (allowW) Log.w(tag, String.valueOf(msg), t); }
    /**
     * These aliases go through i, e and d, so they obey allowI, allowE and allowD.
     */
    public static void info(String msg) { i(msg); }
    public static void error(String msg) { e(msg); }
    public static void log(String msg) { d(msg); }
}
