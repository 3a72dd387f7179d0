package com.landaren.telemetry.base;

/** Stand-in for the telemetry library's JNI test hook: lets a test set the natives' implementation. */
public interface JniStaticTestMocker<T> {
    void setInstanceForTesting(T instance);
}
