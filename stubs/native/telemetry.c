/*
 * Stand-in for the native telemetry library libtelemetry.so (com.landaren.telemetry.TelemetryImpl loads it
 * with System.loadLibrary("telemetry")), which cannot be had. Loading it is all the app asks of the file:
 * the library's work (env, config, the Kibana service and its reports) is done by its Java stand-in,
 * stubs/com/landaren/telemetry/base/natives/GEN_JNI.java, which the app's Jni classes call.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/native/telemetry.c -o target/native/libtelemetry.so
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
