package com.landaren.telemetry;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TelemetryJavaThreadExecutor {
    /**
     * Two core threads, at most three, and up to ten queued tasks. An eleventh waiting task while
     * all three threads are busy is rejected.
     */
    private static final ExecutorService executors = new ThreadPoolExecutor(2, 3, 60L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(10));

    public static void doTask(Runnable runnable) {
        try {
            // A rejection is only logged, so that fetch never runs and its completion callback is
            // never sent.
            executors.submit(runnable);
        } catch (Exception ex) {
            Log.e("telemetry-java-executors", "executor error: " + ex.getMessage());
        }
    }
}
