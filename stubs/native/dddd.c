/*
 * Stand-in for Damocles' native library libdddd.so (com.landaren.damocles.Damocles loads it with
 * System.loadLibrary("dddd")), which cannot be had. It binds the native methods Damocles calls and
 * hands each call to the Java class dddd.Library (stubs/dddd/Library.java), which does the work.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/native/dddd.c -o target/native/libdddd.so
 * and run with -Djava.library.path=target/native.
 */
#include <jni.h>

static jobject call_string(JNIEnv *env, const char *method, jstring input) {
    jclass library = (*env)->FindClass(env, "dddd/Library");
    if (library == NULL) return NULL;
    jmethodID id = (*env)->GetStaticMethodID(env, library, method, "(Ljava/lang/String;)Ljava/lang/String;");
    if (id == NULL) return NULL;
    /* an exception thrown by the cipher stays pending and reaches the Java caller */
    return (*env)->CallStaticObjectMethod(env, library, id, input);
}

JNIEXPORT jstring JNICALL Java_com_landaren_damocles_Damocles_nativeAESEncrypt(JNIEnv *env, jobject self, jstring input) {
    return (jstring) call_string(env, "aesEncrypt", input);
}

JNIEXPORT jstring JNICALL Java_com_landaren_damocles_Damocles_nativeAESDecrypt(JNIEnv *env, jobject self, jstring input) {
    return (jstring) call_string(env, "aesDecrypt", input);
}

JNIEXPORT jstring JNICALL Java_com_landaren_damocles_Damocles_nativeRC4Encrypt(JNIEnv *env, jobject self, jstring input) {
    return (jstring) call_string(env, "rc4Encrypt", input);
}

JNIEXPORT jstring JNICALL Java_com_landaren_damocles_Damocles_nativeRC4Decrypt(JNIEnv *env, jobject self, jstring input) {
    return (jstring) call_string(env, "rc4Decrypt", input);
}

JNIEXPORT jboolean JNICALL Java_com_landaren_damocles_Damocles_whoAreYou(JNIEnv *env, jobject self, jstring input) {
    jclass library = (*env)->FindClass(env, "dddd/Library");
    if (library == NULL) return JNI_FALSE;
    jmethodID id = (*env)->GetStaticMethodID(env, library, "whoAreYou", "(Ljava/lang/String;)Z");
    if (id == NULL) return JNI_FALSE;
    return (*env)->CallStaticBooleanMethod(env, library, id, input);
}
