/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, deriving both the IV and
 * the key from a hash of a secret string. encrypt and decryptWithDefaultKey work from the shared
 * static secretKey, while decryptWithKey first mixes a caller key into it; all decryption ends in
 * decrypt. Cipher and encoding failures are rethrown unchecked through sneakyThrow, so secretKey
 * must be assigned before any call.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    /**
     * Shared default secret read by encrypt, decryptWithDefaultKey and decryptWithKey; it is
     * public and mutable, so the value set last is the one every later call uses.
     */
    public static String secretKey = "";

    public static RSAPublicKey publicKey = null;

    public static String decryptWithDefaultKey(String encryptedStr) {
        String originText = decrypt(encryptedStr, secretKey);
        return originText;
    }

    public static String encrypt(String originText) {
        //生成key
        String secretKey = AesCipher.secretKey;
        if (!TextUtils.isEmpty(null)) {
            secretKey = secretKey + null;
        }
        // The hash string is split at character 16: the first 16 characters become the IV bytes
        // and the rest become the key bytes, so the remainder must encode to 16, 24 or 32 bytes or
        // cipher init throws.
        String secretKeyMD5 = HashUtils.hashString(secretKey);
        //生成iv
        String ivKey = secretKeyMD5.substring(0,
                16);

        //生成key
        secretKey = secretKeyMD5.substring(16,
                secretKeyMD5.length());

        SecretKeySpec key = new SecretKeySpec(
                secretKey.getBytes(), "AES");
        try {
            byte[] bytes_src = originText.getBytes();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(
                    ivKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(bytes_src);
            // The output uses the URL-safe Base64 alphabet and has no line breaks.
            return Base64.encodeToString(encrypted,
                    Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String decrypt(String encryptedBase64,
                                 String secretKey) {
        try {
            //生成key
            String secretKeyMD5 = HashUtils.hashString(secretKey);
            //生成iv
            String ivKey = secretKeyMD5.substring(0,
                    16);

            //生成key
            secretKey = secretKeyMD5.substring(16,
                    secretKeyMD5.length());
            SecretKeySpec key = new SecretKeySpec(
                    secretKey.getBytes(), "AES");

            byte[] encrypted = Base64
                    .decode(encryptedBase64,
                            Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(
                    ivKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] bytes_result = cipher.doFinal(encrypted);

            // The plaintext bytes are turned back into text with the platform default charset, the
            // same charset that getBytes uses in encrypt.
            String result = new String(bytes_result);
            return result;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String decryptWithKey(String encryptedBase64, String key) {
        String decryptedKey = secretKey;
        // A non-empty caller key is combined with the shared secret through HashUtils.hashWithKey,
        // and decrypt then hashes and splits that result; a null or empty key falls back to the
        // shared secret alone.
        if (!TextUtils.isEmpty(key)) {
            decryptedKey = HashUtils.hashWithKey(key, secretKey);
        }
        String originText = decrypt(encryptedBase64, decryptedKey);
        return originText;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The generic cast is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }

}
