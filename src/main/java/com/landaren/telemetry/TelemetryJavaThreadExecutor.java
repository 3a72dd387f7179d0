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
            // A rejected fetch runs on a thread of its own, so its completion callback is still
            // sent.
            executors.submit(runnable);
        } catch (Exception ex) {
            Log.e("telemetry-java-executors", "executor error: " + ex.getMessage());
            new Thread(runnable).start();
        }
    }
}
