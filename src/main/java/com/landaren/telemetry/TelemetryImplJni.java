/*
 * Connects the Natives interface to the static native entry points in GEN_JNI, with a hook for
 * putting a test double in their place. TelemetryImpl gets an instance through get() for every
 * native call, and each method passes its arguments unchanged to the matching GEN_JNI method.
 */
package com.landaren.telemetry;

import com.landaren.telemetry.base.JniStaticTestMocker;
import com.landaren.telemetry.base.NativeLibraryLoadedStatus;
import com.landaren.telemetry.base.annotations.CheckDiscard;
import com.landaren.telemetry.base.natives.GEN_JNI;

@CheckDiscard("crbug.com/993421")
class TelemetryImplJni implements TelemetryImpl.Natives {
    /**
     * Set only through TEST_HOOKS and read only by get(). It stays null unless a test sets it.
     */
    private static TelemetryImpl.Natives testInstance;

    public static final JniStaticTestMocker<TelemetryImpl.Natives> TEST_HOOKS =
            new JniStaticTestMocker<TelemetryImpl.Natives>() {
                @Override
                public void setInstanceForTesting(TelemetryImpl.Natives instance) {
                    // When GEN_JNI.TESTING_ENABLED is false this throws, and get() ignores
                    // testInstance in that mode anyway.
                    if (!GEN_JNI.TESTING_ENABLED) {
                        throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
                    }
                    TelemetryImplJni.testInstance = instance;
                }
            };

    /**
     * In testing mode, returns the mock if one is set. If none is set and REQUIRE_MOCK is on, it
     * throws instead of reaching native code. Otherwise it calls
     * NativeLibraryLoadedStatus.checkLoaded(false) and returns a new forwarder. The class has no
     * instance fields, so each new instance behaves the same.
     */
    public static TelemetryImpl.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for com.landaren.telemetry.TelemetryImpl.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new TelemetryImplJni();
    }

    @Override
    public void nativeInitEnv(long logLevel, long logDest) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeInitEnv(logLevel, logDest);
    }

    @Override
    public void nativeReportToKibana(String index, String message, int message_type, boolean plain) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeReportToKibana(index, message, message_type, plain);
    }

    @Override
    public void nativeReportToLogUpload(String index, String message, int message_type, boolean plain) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeReportToLogUpload(index, message, message_type, plain);
    }

    @Override
    public void nativeSetConfig(String config) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeSetConfig(config);
    }

    @Override
    public void nativeStartKibanaService(String url) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStartKibanaService(url);
    }

    @Override
    public void nativeStopKibanaService(String url) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStopKibanaService(url);
    }

    @Override
    public void nativeStartLogUploadService(String url) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStartLogUploadService(url);
    }

    @Override
    public void nativeStopLogUploadService(String url) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStopLogUploadService(url);
    }
}
