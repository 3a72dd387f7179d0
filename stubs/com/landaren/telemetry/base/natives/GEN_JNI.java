package com.landaren.telemetry.base.natives;

import android.util.Log;

import com.landaren.telemetry.TelemetryUrlFetcherImpl;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native telemetry library (libtelemetry.so), which cannot be had: the natives
 * its Java side calls, done in Java. It keeps the log level, destination and config it is given;
 * a report for an index (the report URL) whose Kibana or log-upload service was started is sent
 * as a batch (a JSON array) through the Java URL fetcher, the way the library calls back into
 * Java for its network work, and the fetch result comes back to {@link
 * #com_landaren_telemetry_TelemetryUrlFetcherImpl_onURLFetchComplete}. Reports for a service that
 * is not started are dropped, as the library drops them.
 */
public final class GEN_JNI {
    public static final boolean TESTING_ENABLED = false;
    public static final boolean REQUIRE_MOCK = false;
    private static final String TAG = "telemetry";

    private static long logLevel;
    private static long logDest;
    private static String config = "{}";
    private static final Set<String> kibanaServices = new HashSet<>();
    private static final Set<String> logUploadServices = new HashSet<>();
    private static final AtomicLong fetchIds = new AtomicLong();
    /** Outcome of each finished fetch, in order: "code response". */
    public static final List<String> fetchResults = new java.util.concurrent.CopyOnWriteArrayList<>();

    private GEN_JNI() {
    }

    public static synchronized void com_landaren_telemetry_TelemetryImpl_nativeInitEnv(long level, long dest) {
        logLevel = level;
        logDest = dest;
    }

    public static synchronized void com_landaren_telemetry_TelemetryImpl_nativeSetConfig(String value) {
        config = value == null ? "{}" : value;
    }

    public static synchronized String config() {
        return config;
    }

    public static synchronized void com_landaren_telemetry_TelemetryImpl_nativeStartKibanaService(String index) {
        kibanaServices.add(index);
    }

    public static synchronized void com_landaren_telemetry_TelemetryImpl_nativeStopKibanaService(String index) {
        kibanaServices.remove(index);
    }

    public static synchronized void com_landaren_telemetry_TelemetryImpl_nativeStartLogUploadService(String index) {
        logUploadServices.add(index);
    }

    public static synchronized void com_landaren_telemetry_TelemetryImpl_nativeStopLogUploadService(String index) {
        logUploadServices.remove(index);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToKibana(String index, String message, int type, boolean plain) {
        boolean started;
        synchronized (GEN_JNI.class) {
            started = kibanaServices.contains(index);
        }
        report(started, index, message, type, plain);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToLogUpload(String index, String message, int type, boolean plain) {
        boolean started;
        synchronized (GEN_JNI.class) {
            started = logUploadServices.contains(index);
        }
        report(started, index, message, type, plain);
    }

    private static void report(boolean started, String index, String message, int type, boolean plain) {
        if (!started || index == null || index.isEmpty()) {
            Log.d(TAG, "report dropped, service not started: " + index);
            return;
        }
        HashMap<String, String> header = new HashMap<>();
        TelemetryUrlFetcherImpl fetcher = TelemetryUrlFetcherImpl.create();
        fetcher.init(fetchIds.incrementAndGet());
        fetcher.fetchResponse(index, ("[" + message + "]").getBytes(StandardCharsets.UTF_8), "POST", header);
    }

    public static void com_landaren_telemetry_TelemetryUrlFetcherImpl_onURLFetchComplete(long nativePtr, Object caller, String response, int code) {
        fetchResults.add(code + " " + response);
    }
}
