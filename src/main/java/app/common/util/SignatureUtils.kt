package app.common.util

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Request signatures: HMAC-SHA256 of the content under the secret, as lower-case hex.
 */
object SignatureUtils {
    @JvmStatic
    fun buildWith(content: String, secret: String?): String {
        // HMAC pads its key with zero bytes, so an empty secret signs as a single zero byte does
        // (SecretKeySpec refuses an empty key).
        val key = if (secret.isNullOrEmpty()) ByteArray(1) else secret.toByteArray(Charsets.UTF_8)
        // A new Mac on each call, because a Mac keeps state between init and doFinal.
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        // Each byte gives two digits, negatives included (-1 gives "ff", 10 gives "0a"), so the
        // result is always 64 characters.
        return mac.doFinal(content.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
