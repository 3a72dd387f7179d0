/*
 * Forwards the fetch-complete callback from TelemetryUrlFetcherImpl to its static GEN_JNI entry
 * point, or to a test double set through TEST_HOOKS.
 */
package com.landaren.telemetry;

import com.landaren.telemetry.base.JniStaticTestMocker;
import com.landaren.telemetry.base.NativeLibraryLoadedStatus;
import com.landaren.telemetry.base.annotations.CheckDiscard;
import com.landaren.telemetry.base.natives.GEN_JNI;

@CheckDiscard("crbug.com/993421")
class TelemetryUrlFetcherImplJni implements TelemetryUrlFetcherImpl.Natives {
    private static TelemetryUrlFetcherImpl.Natives testInstance;

    public static final JniStaticTestMocker<TelemetryUrlFetcherImpl.Natives> TEST_HOOKS =
            new JniStaticTestMocker<TelemetryUrlFetcherImpl.Natives>() {
                @Override
                public void setInstanceForTesting(TelemetryUrlFetcherImpl.Natives instance) {
                    if (!GEN_JNI.TESTING_ENABLED) {
                        throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
                    }
                    TelemetryUrlFetcherImplJni.testInstance = instance;
                }
            };

    /**
     * Chooses the same way as TelemetryImplJni.get(): the mock in testing mode, an exception when
     * a mock is required but none is set, and otherwise a new forwarder after checkLoaded(false).
     * fetchResponse calls this from an executor thread once per fetch.
     */
    public static TelemetryUrlFetcherImpl.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for com.landaren.telemetry.TelemetryUrlFetcherImpl.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new TelemetryUrlFetcherImplJni();
    }

    @Override
    public void onURLFetchComplete(long nativePtr, TelemetryUrlFetcherImpl caller, String response, int code) {
        // response is empty and code is -1 when no response code was read before the fetch ended.
        GEN_JNI.com_landaren_telemetry_TelemetryUrlFetcherImpl_onURLFetchComplete(nativePtr, caller, response, code);
    }
}
