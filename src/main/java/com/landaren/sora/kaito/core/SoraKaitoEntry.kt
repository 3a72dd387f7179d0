/*
 * Implements SoraCipher by handing AES, RC4 and SM3 work to native functions from the sora_kaito
 * library, wrapping strings in Base64 on the way in and out. Encryption and decryption run inside
 * runSafely, so an Exception becomes an empty result. sm3 is not wrapped and lets exceptions
 * through.
 */
package com.landaren.sora.kaito.core

import android.util.Base64
import android.util.Log
import y9.HashHelper
import y9.SoraCipher

class SoraKaitoEntry : SoraCipher {

    companion object {

        init {
            // Runs when the class is initialized, before any external function here can be called.
            System.loadLibrary("sora_kaito")
        }
    }

    fun logInitSuccess() {
        Log.d("SoraKaito", "init success")
    }


    /**
     * Catches Exception only, so Errors such as UnsatisfiedLinkError still propagate; otherwise
     * the stack trace is printed and null returned.
     */
    inline fun <T> runSafely(block: () -> T?): T? {
        return try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun decryptAes(input: String): String {
        return runSafely {
            // Newlines are stripped first because encryptAes output is DEFAULT-encoded and
            // line-wrapped. The native result is Base64 text, decoded to bytes and read as a
            // default-charset string.
            String(
                Base64.decode(
                    nativeAESDecrypt(input.replace("\n", "")).toByteArray(),
                    Base64.NO_WRAP
                )
            )
        } ?: ""
    }

    override fun encryptAes(input: String): String {
        return runSafely {
            val base64Input =
                Base64.encodeToString(input.toByteArray(), Base64.NO_WRAP)
            // The native call receives Base64 of the input bytes and returns Base64 text, which is
            // decoded and re-encoded with DEFAULT, adding line breaks and a trailing newline.
            val data = Base64.decode(nativeAESEncrypt(base64Input).toByteArray(), Base64.NO_WRAP)
            Base64.encodeToString(data, Base64.DEFAULT)
        } ?: ""
    }

    override fun decryptRc4(input: String): String {
        return runSafely {
            String(
                Base64.decode(
                    nativeRC4Decrypt(input.replace("\n", "")).toByteArray(),
                    Base64.NO_WRAP
                )
            )
        } ?: ""
    }

    override fun encryptRc4(input: String): String {
        return runSafely {
            val base64Input =
                Base64.encodeToString(input.toByteArray(), Base64.NO_WRAP)
            // Same steps as encryptAes, using the RC4 native function.
            val data = Base64.decode(nativeRC4Encrypt(base64Input).toByteArray(), Base64.NO_WRAP)
            Base64.encodeToString(data, Base64.DEFAULT)
        } ?: ""
    }

    override fun sm3(input: String): String {
        // The input goes through HashHelper.hash before the native call, and nothing here catches
        // exceptions.
        return nativeSM3(HashHelper.hash(input))
    }

    private external fun nativeAESDecrypt(str: String): String

    private external fun nativeAESEncrypt(str: String): String

    private external fun nativeRC4Decrypt(str: String): String

    private external fun nativeRC4Encrypt(str: String): String

    private external fun nativeSM3(str: String): String
}
