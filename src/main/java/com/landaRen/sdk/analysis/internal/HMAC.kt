package com.landaRen.sdk.analysis.internal

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * HMAC-SHA1 signature of the upload headers, as lower-case hex; "" when the key cannot be used.
 */
object HMAC {
    @JvmStatic
    fun sha1(text: String, key: String): String {
        return try {
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1"))
            // Two hex digits per byte, with negatives printed as unsigned (-1 becomes ff), so the
            // 20-byte SHA-1 MAC gives 40 characters.
            mac.doFinal(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            AnalysisLog.d("HMAC sha1 failed: ${e.message}")
            ""
        }
    }
}
