/*
 * Logging wrapper around android.util.Log. Each level method checks a static allow flag, builds a
 * tag from the caller's class, method and line, writes to logcat, then hands the entry to an
 * optional LogInterceptor. Verbose and debug start off. init can turn more levels on from a string
 * read through a content provider, and setDebugLog copies each flag it sets into the support
 * library's LogUtils. All state is static and shared by every caller.
 */
package com.torvinor.framework.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.landaRen.support.utils.LogInterceptor;

public class ComboLog {

    /**
     * Prefix added to every generated tag; init replaces it.
     */
    public static String tag = "TorviNor";
    /**
     * While this is null, saveLog does nothing and entries go only to logcat.
     */
    public static LogInterceptor interceptor;

    public static final String PROVIDER_URI = "content://com.torvinor.framework.control/info/1";
    public static final String PROVIDER_COL = "combo_log";

    /**
     * Level switches. setDebugLog only ever sets them to true, and nothing in this class sets them
     * back to false.
     */
    public static boolean allowV = false;
    public static boolean allowD = false;
    public static boolean allowI = true;
    public static boolean allowW = true;
    public static boolean allowE = true;
    public static boolean allowWtf = true;

    /**
     * When true, verbose and debug messages are written and saved at INFO level instead of their
     * own level.
     */
    public static boolean isLogUp = false;

    /**
     * Sets the tag, then queries PROVIDER_URI. Returns false if the query throws, returns no rows
     * or gives an empty PROVIDER_COL value; otherwise returns the result of setDebugLog.
     */
    public static boolean init(Context context, String tag) {

        ComboLog.tag = tag;
        i("init log");

        Cursor cursor = null;
        // Any failure here, such as a missing provider, is logged at warn level and leaves cursor
        // null, so init returns false.
        try {
            cursor = context.getContentResolver().query(Uri.parse(PROVIDER_URI), null, null, null, null);
        } catch (Exception e) {
            w("init client log Exception: " + e.toString());
        }

        if (cursor != null && cursor.getCount() > 0) {
            String setInfo = null;
            // Only the first row is read.
            if (cursor.moveToNext()) {
                setInfo = cursor.getString(cursor.getColumnIndex(PROVIDER_COL));
            }
            cursor.close();
            i("client logcontrol info: " + setInfo);
            if (TextUtils.isEmpty(setInfo)) {
                return false;
            } else {
                return setDebugLog(setInfo);
            }

        } else {
            return false;
        }
    }

    public static boolean setDebugLog(String infoStr) {
        // "all" turns on the five flags copied into LogUtils, and also isLogUp.
        if (infoStr.contains("all")) {
            allowV = true;
            com.landaRen.support.utils.LogUtils.allowV = true;

            allowD = true;
            com.landaRen.support.utils.LogUtils.allowD = true;

            allowI = true;
            com.landaRen.support.utils.LogUtils.allowI = true;

            allowW = true;
            com.landaRen.support.utils.LogUtils.allowW = true;

            allowE = true;
            com.landaRen.support.utils.LogUtils.allowE = true;

            isLogUp = true;
        } else {
            if (infoStr.contains("v")) {
                allowV = true;
                com.landaRen.support.utils.LogUtils.allowV = true;
            }

            if (infoStr.contains("d")) {
                allowD = true;
                com.landaRen.support.utils.LogUtils.allowD = true;
            }

            if (infoStr.contains("i")) {
                allowI = true;
                com.landaRen.support.utils.LogUtils.allowI = true;
            }

            if (infoStr.contains("w")) {
                allowW = true;
                com.landaRen.support.utils.LogUtils.allowW = true;
            }

            if (infoStr.contains("e")) {
                allowE = true;
                com.landaRen.support.utils.LogUtils.allowE = true;
            }
        }

        if (infoStr.contains("up")) {
            isLogUp = true;
        }

        // The result reflects only allowV, so for "dwup" it is false unless verbose was already
        // on.
        return allowV;

    }


    /**
     * With isLogUp set, verbose goes out through Log.i and is saved as INFO.
     */
    public static void v(String msg) {
        if (allowV) {
            String currentTag = generateTag();
            if (isLogUp) {
                Log.i(currentTag, msg);
                saveLog(Log.INFO, currentTag, msg, null);
            } else {
                Log.v(currentTag, msg);
                saveLog(Log.VERBOSE, currentTag, msg, null);
            }
        }
    }

    public static void d(String msg) {
        if (allowD) {
            String currentTag = generateTag();
            if (isLogUp) {
                Log.i(currentTag, msg);
                saveLog(Log.INFO, currentTag, msg, null);
            } else {
                Log.d(currentTag, msg);
                saveLog(Log.DEBUG, currentTag, msg, null);
            }
        }
    }

    /**
     * Info, warn and error ignore isLogUp and always log at their own level.
     */
    public static void i(String msg) {
        if (allowI) {
            String currentTag = generateTag();
            Log.i(currentTag, msg);
            saveLog(Log.INFO, currentTag, msg, null);
        }
    }

    public static void w(String msg) {
        if (allowW) {
            String currentTag = generateTag();
            Log.w(currentTag, msg);
            saveLog(Log.WARN, currentTag, msg, null);
        }
    }

    /**
     * Saved with an empty message, so the stored text is a newline followed by the stack trace.
     */
    public static void w(Throwable tr) {
        if (allowW) {
            String currentTag = generateTag();
            Log.w(currentTag, tr);
            saveLog(Log.WARN, currentTag, "", tr);
        }
    }

    public static void e(String msg) {
        if (allowE) {
            String currentTag = generateTag();
            Log.e(currentTag, msg);
            saveLog(Log.ERROR, currentTag, msg, null);
        }
    }

    public static void v(String msg, Throwable throwable) {
        if (allowV) {
            String currentTag = generateTag();
            if (isLogUp) {
                Log.i(currentTag, msg, throwable);
                saveLog(Log.INFO, currentTag, msg, throwable);
            } else {
                Log.v(currentTag, msg, throwable);
                saveLog(Log.VERBOSE, currentTag, msg, throwable);
            }
        }
    }

    public static void d(String msg, Throwable throwable) {
        if (allowD) {
            String currentTag = generateTag();
            if (isLogUp) {
                Log.i(currentTag, msg, throwable);
                saveLog(Log.INFO, currentTag, msg, throwable);
            } else {
                Log.d(currentTag, msg, throwable);
                saveLog(Log.DEBUG, currentTag, msg, throwable);
            }
        }
    }

    public static void i(String msg, Throwable throwable) {
        if (allowI) {
            String currentTag = generateTag();
            Log.i(currentTag, msg, throwable);
            saveLog(Log.INFO, currentTag, msg, throwable);
        }
    }

    public static void w(String msg, Throwable throwable) {
        if (allowW) {
            String currentTag = generateTag();
            Log.w(currentTag, msg, throwable);
            saveLog(Log.WARN, currentTag, msg, throwable);
        }
    }

    public static void e(String msg, Throwable throwable) {
        if (allowE) {
            String currentTag = generateTag();
            Log.e(currentTag, msg, throwable);
            saveLog(Log.ERROR, currentTag, msg, throwable);
        }
    }

    /**
     * Saved with level WARN, because saveLog takes the logcat priority and no separate wtf level
     * is passed.
     */
    public static void wtf(String msg) {
        if (allowWtf) {
            String currentTag = generateTag();
            Log.wtf(currentTag, msg);
            saveLog(Log.WARN, currentTag, msg, null);
        }
    }

    public static void wtf(String msg, Throwable throwable) {
        if (allowWtf) {
            String currentTag = generateTag();
            Log.wtf(currentTag, msg, throwable);
            saveLog(Log.WARN, currentTag, msg, throwable);
        }
    }


    /**
     * Index 4 skips getStackTrace, generateTag, the logging method and one more frame, so it
     * assumes a call through exactly one ComboLog level method. E.g. "TorviNor Foo.bar(L:12)".
     */
    public static String generateTag() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        // With a null prefix, the tag is only the caller part.
        return ComboLog.tag == null ? tag : ComboLog.tag + " " + tag;
    }

    /**
     * Replaces any earlier interceptor; passing null stops forwarding.
     */
    public static void logIntercept(LogInterceptor logInterceptor) {
        interceptor = logInterceptor;
    }

    /**
     * Passes the current time in milliseconds. Log.getStackTraceString returns an empty string for
     * a null throwable, so plain messages are stored with a trailing newline.
     */
    public static void saveLog(int level, String tag, String message, Throwable throwable) {
        if (interceptor == null) return;
        interceptor.logDeliver(System.currentTimeMillis(), level, tag, message + "\n" + Log.getStackTraceString(throwable));
    }
}
