package app.device

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts a Kibana log batch before upload: AES with the config's sign key (16, 24 or 32 bytes),
 * Base64 without line breaks.
 */
object LogEncryptor {
    fun encrypt(key: String?, json: String): String {
        // A null key throws IllegalArgumentException; a key that is not 16, 24 or 32 bytes in
        // UTF-8 fails at init.
        val secret = SecretKeySpec(requireNotNull(key).toByteArray(Charsets.UTF_8), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secret)
        // PKCS5 padding rounds up to a multiple of 16 bytes: a 20-byte batch encrypts to 32 bytes,
        // which is 44 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(json.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
