package sdk.common.log;

import android.util.Log;

/**
 * Error log of the liveness pages: writes the error with its stack to the Android log.
 */
public final class ErrorLog {

    public static void error(String tag, Throwable e) {
        // The message is the throwable's toString; a null throwable logs "null".
        Log.e(tag, String.valueOf(e), e);
    }
}
