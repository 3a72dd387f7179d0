/*
 * Encrypts text with an RSA public key given as Base64 text.
 */
package com.landaRen.support.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /** RSA/PKCS1 encryption of the text under a Base64 X.509 public key, as Base64 (no wrap); "" on failure. */
    public static String encryptByPublicKey(String data, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            // generatePublic expects the DER X.509 SubjectPublicKeyInfo form, the body of a PEM
            // public key without its header lines.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding takes 11 bytes, so a 2048-bit key of 256 bytes encrypts at most 245
            // UTF-8 bytes; longer text throws and gives "".
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.w("rsa encrypt failed", e);
            return "";
        }
    }
}
