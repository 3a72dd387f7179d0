/*
 * Stand-in for the SDK's native crypto library (com.torvinor.support.base.utils.CryptoUtils loads it
 * with System.loadLibrary("MHYComboCrypto")), which cannot be had. It binds CryptoUtils' four native
 * methods and hands each call to the Java class ComboCryptoLibrary
 * (stubs/com/torvinor/support/base/utils/ComboCryptoLibrary.java), which does the work.
 * Built with gcc into target/native/libMHYComboCrypto.so like libdddd (stubs/native/dddd.c).
 */
#include <jni.h>

static jstring call_string(JNIEnv *env, const char *method, jstring input) {
    jclass library = (*env)->FindClass(env, "com/torvinor/support/base/utils/ComboCryptoLibrary");
    if (library == NULL) return NULL;
    jmethodID id = (*env)->GetStaticMethodID(env, library, method, "(Ljava/lang/String;)Ljava/lang/String;");
    if (id == NULL) return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, library, id, input);
}

JNIEXPORT jstring JNICALL Java_com_torvinor_support_base_utils_CryptoUtils_AESEncryptNative(JNIEnv *env, jclass self, jstring input) {
    return call_string(env, "aesEncrypt", input);
}

JNIEXPORT jstring JNICALL Java_com_torvinor_support_base_utils_CryptoUtils_AESDecryptNative(JNIEnv *env, jclass self, jstring input) {
    return call_string(env, "aesDecrypt", input);
}

JNIEXPORT jstring JNICALL Java_com_torvinor_support_base_utils_CryptoUtils_RC4EncryptNative(JNIEnv *env, jclass self, jstring input) {
    return call_string(env, "rc4Encrypt", input);
}

JNIEXPORT jstring JNICALL Java_com_torvinor_support_base_utils_CryptoUtils_RC4DecryptNative(JNIEnv *env, jclass self, jstring input) {
    return call_string(env, "rc4Decrypt", input);
}
