package com.landaren.telemetry.base;

/**
 * Stand-in for the telemetry library's load check. The native library is replaced by
 * {@link com.landaren.telemetry.base.natives.GEN_JNI}, which is Java and always present.
 */
public final class NativeLibraryLoadedStatus {
    private NativeLibraryLoadedStatus() {
    }

    public static void checkLoaded(boolean isMainDex) {
    }
}
