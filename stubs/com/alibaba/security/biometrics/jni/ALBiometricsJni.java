// Stand-in for the Alibaba face-liveness SDK's native face engine (libALBiometricsJni, a device engine that
// cannot be had). No engine is loaded here: it is never enabled, its setup and detect calls answer the error
// code -1, and shutting it down does nothing.
package com.alibaba.security.biometrics.jni;

public final class ALBiometricsJni {
    public static final int NOT_LOADED = -1;

    /** Whether the face detector has been set up. */
    public static boolean IsEnabled() {
        return false;
    }

    /** Whether the engine library is loaded and usable. */
    public static boolean b() {
        return false;
    }

    /** Releases the detector. */
    public static void c() {
    }

    public static void SetParameter(int key, float value) {
    }

    /** Sets the detector up for the frame geometry and model files. */
    public static int a(int width, int height, int rotation, String fdModel, String ldModel, String ldClassifier,
                        String continuityModel, String token, int biometricsType) {
        return NOT_LOADED;
    }

    /** Hands a log record to the engine. */
    public static int a(int type, String json) {
        return NOT_LOADED;
    }

    /** Detects a face in one frame, filling the face data. */
    public static int a(byte[] frame, Object faceInfo, Object detectConfig) {
        return NOT_LOADED;
    }

    public static int GetRecapPatch(byte[] patch) {
        return NOT_LOADED;
    }
}
