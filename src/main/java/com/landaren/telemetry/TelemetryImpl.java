/*
 * Drives the native telemetry library from a single handler thread. ensureInitialized loads the
 * library under a lock and queues a task that waits on the init thread for that load and then sets
 * the ready flag. Every other call is wrapped in a Runnable and posted to the same thread, where
 * it calls the native method only if the flag is set, and otherwise logs and drops itself. The
 * thread's queue is first in, first out, so tasks posted after initEnv find the flag already set.
 */
package com.landaren.telemetry;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.landaren.telemetry.base.ContextUtils;
import com.landaren.telemetry.base.PathUtils;
import com.landaren.telemetry.base.annotations.JNINamespace;

@JNINamespace("mihoyo::telemetry")
class TelemetryImpl {
    private static final String TAG = "TelemetryImpl";
    private static final String LIBRARY_NAME = "telemetry";
    /**
     * Serializes ensureInitialized, so concurrent callers cannot both start the thread or both
     * load the library.
     */
    private static final Object sLoadLock = new Object();
    private static final HandlerThread sInitThread =
            new HandlerThread("TelemetryInit");
    private static volatile boolean sLibraryLoaded = false;
    /**
     * Opened once the library has loaded. The init-thread task blocks on it, so the ready flag is
     * never set before the load finishes.
     */
    private static final ConditionVariable sWaitForLibLoad = new ConditionVariable();
    private static volatile boolean sInitThreadInitDone = false;

    public interface Natives {
        void nativeSetConfig(String config);
        void nativeStartKibanaService(String index);
        void nativeStopKibanaService(String index);
        void nativeStartLogUploadService(String index);
        void nativeStopLogUploadService(String index);
        void nativeInitEnv(long logLevel, long logDest);
        void nativeReportToKibana(String index, String message, int message_type, boolean plain);
        void nativeReportToLogUpload(String index, String message, int message_type, boolean plain);
    }

    public static void ensureInitialized(final Context context) {
        synchronized (sLoadLock) {
            ContextUtils.initApplicationContext(context);
            PathUtils.setPrivateDataDirectorySuffix(LIBRARY_NAME, LIBRARY_NAME);

            // The init task is queued before the load below and just waits until open() is called.
            // This keeps it ahead of any task that initEnv posts afterwards.
            if (!sInitThreadInitDone) {
                if (!sInitThread.isAlive()) {
                    sInitThread.start();
                }
                postToInitThread(new Runnable() {
                    @Override
                    public void run() {
                        ensureInitializedOnInitThread();
                    }
                });
            }

            if (!sLibraryLoaded) {
                System.loadLibrary(LIBRARY_NAME);
                Log.i(TAG, "Telemetry native library loaded!");
                sLibraryLoaded = true;
                sWaitForLibLoad.open();
            }
        }
    }

    /**
     * A second queued copy returns at once because the flag is already set.
     */
    public static void ensureInitializedOnInitThread() {
        if (sInitThreadInitDone) {
            return;
        }
        sWaitForLibLoad.block();

        sInitThreadInitDone = true;
    }

    /**
     * ensureInitialized runs first, so the init task is queued ahead of the task below. By the
     * time that task runs, the flag is set and nativeInitEnv receives the given level and
     * destination.
     */
    public static void initEnv(final Context context, final long logLevel, final long logDest) {
        ensureInitialized(context);

        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeInitEnv(logLevel, logDest);
                } else {
                    Log.d(TAG, "Warning:invoke setConfig without init");
                }
            }
        });
    }

    /**
     * Before the thread starts, getLooper returns null, so this is also true on any thread that
     * has no looper of its own.
     */
    private static boolean onInitThread() {
        return sInitThread.getLooper() == Looper.myLooper();
    }

    /**
     * Runs r inline when already on the init thread. Otherwise it queues r behind every earlier
     * task on that thread.
     */
    public static void postToInitThread(Runnable r) {
        if (onInitThread()) {
            r.run();
        } else {
            Looper looper = sInitThread.getLooper();
            if (looper == null) {
                // Init thread not started yet: the task sees the flag unset and drops itself.
                r.run();
                return;
            }
            Handler handler = new Handler(looper);
            handler.post(r);
        }
    }

    /**
     * Each service and report method below follows this pattern: the Runnable captures the
     * arguments and uses them only if init has finished by the time it runs. No result or error
     * reaches the caller.
     */
    public static void setConfig(final String config) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeSetConfig(config);
                } else {
                    Log.d(TAG, "Warning:invoke setConfig without init");
                }
            }
        });
    }

    public static void startKibanaService(final String app) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeStartKibanaService(app);
                } else {
                    Log.d(TAG, "Warning:invoke startKibanaService without init");
                }
            }
        });
    }

    public static void stopKibanaService(final String app) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeStopKibanaService(app);
                } else {
                    Log.d(TAG, "Warning: invoke stopKibanaService without init");
                }
            }
        });
    }

    public static void startLogUploadService(final String app) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeStartLogUploadService(app);
                } else {
                    Log.d(TAG, "Warning: invoke startLogUploadService without init");
                }
            }
        });
    }

    public static void stopLogUploadService(final String app) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeStopLogUploadService(app);
                } else {
                    Log.d(TAG, "Warning: invoke stopLogUploadService without init");
                }
            }
        });
    }

    public static void reportToKibana(final String app, final String data, final int type,
                                      final boolean plain) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeReportToKibana(app, data, type, plain);
                } else {
                    Log.d(TAG, "Warning: invoke reportToKibana without init");
                }
            }
        });
    }

    public static void reportToLogUpload(final String app, final String data, final int type,
                                         final boolean plain) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (sInitThreadInitDone) {
                    TelemetryImplJni.get().nativeReportToLogUpload(app, data, type, plain);
                } else {
                    Log.d(TAG, "Warning:invoke reportToLogUpload without init");
                }
            }
        });
    }
}
