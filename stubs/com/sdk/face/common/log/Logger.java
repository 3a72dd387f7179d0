// Stand-in for the face-liveness SDK's logger (com.sdk.face, part of the Alibaba real-person SDK, which cannot
// be had): writes to the Android log.
package com.sdk.face.common.log;

import android.util.Log;

public final class Logger {
    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
