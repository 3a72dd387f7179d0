package com.torvinor.support.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the work of the native crypto library that CryptoUtils loads (libMHYComboCrypto.so,
 * not available here). The stand-in library built from stubs/native/MHYComboCrypto.c binds
 * CryptoUtils' native methods and hands each call to this class, which does the work with the JDK:
 * AES (ECB, PKCS5 padding) and RC4 under a fixed stand-in key. Like the native routines, each method takes Base64 text and
 * returns Base64 text; a failure gives "".
 */
public final class ComboCryptoLibrary {
    private static final byte[] KEY = "combo-stand-in-k".getBytes(StandardCharsets.UTF_8);

    private ComboCryptoLibrary() {
    }

    public static String aesEncrypt(String base64) {
        return run("AES/ECB/PKCS5Padding", "AES", Cipher.ENCRYPT_MODE, base64);
    }

    public static String aesDecrypt(String base64) {
        return run("AES/ECB/PKCS5Padding", "AES", Cipher.DECRYPT_MODE, base64);
    }

    public static String rc4Encrypt(String base64) {
        return run("ARCFOUR", "ARCFOUR", Cipher.ENCRYPT_MODE, base64);
    }

    public static String rc4Decrypt(String base64) {
        return run("ARCFOUR", "ARCFOUR", Cipher.DECRYPT_MODE, base64);
    }

    private static String run(String transformation, String algorithm, int mode, String base64) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(KEY, algorithm));
            byte[] out = cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
