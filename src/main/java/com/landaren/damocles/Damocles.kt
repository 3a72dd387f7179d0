/*
 * Wraps native AES and RC4 routines so callers exchange plain strings. Text is Base64-encoded
 * before the native encrypt call, and the native result is decoded from Base64, then re-encoded
 * with line wrapping. Decrypt strips newlines first, and every public wrapper returns an empty
 * string instead of throwing.
 */
package com.landaren.damocles

import android.util.Base64
import android.util.Log

class Damocles {
    /**
     * Catches any Exception from the block, prints its stack trace and returns null, which each
     * caller maps to an empty string.
     */
    private fun <T> safeGet(block: () -> T): T? {
        return try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        /**
         * Runs when the class is initialized, so the native library is loaded before any external
         * method can be called.
         */
        init {
            System.loadLibrary("dddd")
        }
    }

    private external fun nativeRC4Decrypt(input: String): String
    private external fun nativeRC4Encrypt(input: String): String
    private external fun nativeAESEncrypt(input: String): String
    private external fun nativeAESDecrypt(input: String): String

    external fun whoAreYou(input: String): Boolean

    external fun a2222(a: String): String

    fun decryptWithAES(input: String): String {
        return safeGet {
            // Newlines are removed because the encrypt methods emit Base64.DEFAULT output, which
            // contains line breaks.
            String(
                Base64.decode(
                    nativeAESDecrypt(
                        input.replace("\n", "")
                    ).toByteArray(),
                    Base64.NO_WRAP
                )
            )
        } ?: ""
    }

    fun decryptWithRC4(input: String): String {
        return safeGet {
            String(
                Base64.decode(
                    nativeRC4Decrypt(
                        input.replace("\n", "")
                    ).toByteArray(),
                    Base64.NO_WRAP
                )
            )
        } ?: ""
    }

    fun encryptWithAES(input: String): String {
        return safeGet {
            // The final DEFAULT encoding wraps long output and ends with a newline, unlike the
            // NO_WRAP form used internally.
            Base64.encodeToString(
                Base64.decode(
                    nativeAESEncrypt(
                        Base64.encodeToString(
                            input.toByteArray(),
                            Base64.NO_WRAP
                        )
                    ).toByteArray(),
                    Base64.NO_WRAP
                ),
                Base64.DEFAULT
            )
        } ?: ""
    }

    fun encryptWithRC4(input: String): String {
        return safeGet {
            Base64.encodeToString(
                Base64.decode(
                    nativeRC4Encrypt(
                        Base64.encodeToString(
                            input.toByteArray(),
                            Base64.NO_WRAP
                        )
                    ).toByteArray(),
                    Base64.NO_WRAP
                ),
                Base64.DEFAULT
            )
        } ?: ""
    }

    fun init() {
        Log.i(
            "Damocles",
            "init success"
        )
    }

}
