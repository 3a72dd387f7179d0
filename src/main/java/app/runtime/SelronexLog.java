/*
 * Thin wrappers over android.util.Log that send verbose, error and warning messages under one
 * fixed tag.
 */
package app.runtime;

import android.util.Log;

public class SelronexLog {

    public static final String TAG = "Selronex";

    public static void logVerbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

}
