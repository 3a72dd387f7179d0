/*
 * Static entry point to the native telemetry library: each method passes its arguments unchanged
 * to TelemetryImpl, which queues the work on one init thread. initEnv must run first, because it
 * loads the library and starts that thread; service and report calls made before it are logged and
 * dropped.
 */
package com.landaren.telemetry;

import android.content.Context;

public final class Telemetry {
    public static void initEnv(final Context context, final long logLevel, final long logDest) {
        TelemetryImpl.initEnv(context, logLevel, logDest);
    }

    public static void setConfig(String config) {
        TelemetryImpl.setConfig(config);
    }

    public static void startKibanaService(final String app) {
        TelemetryImpl.startKibanaService(app);
    }

    public static void stopKibanaService(final String app) {
        TelemetryImpl.stopKibanaService(app);
    }

    public static void startLogUploadService(final String app) {
        TelemetryImpl.startLogUploadService(app);
    }

    public static void stopLogUploadService(final String app) {
        TelemetryImpl.stopLogUploadService(app);
    }

    /**
     * Nothing is checked here, so a null app or data reaches the queued native call as is.
     */
    public static void reportToKibana(final String app, final String data, final int type,
                                      final boolean plain) {
        TelemetryImpl.reportToKibana(app, data, type, plain);
    }

    public static void reportToLogUpload(final String app, final String data, final int type,
                                         final boolean plain) {
        TelemetryImpl.reportToLogUpload(app, data, type, plain);
    }
}
