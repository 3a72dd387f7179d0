/*
 * Wraps four native string routines from a library loaded once, when the class is first
 * initialised. Encrypt methods Base64-encode the text's bytes without line breaks and pass that to
 * the native routine. They then re-encode the native result with Base64.DEFAULT. Decrypt methods
 * strip newlines first, then decode the native result and read it as UTF-8. Any exception is
 * printed and becomes an empty string.
 */
package com.torvinor.support.base.utils;

import android.util.Base64;

public class CryptoUtils {
    static {
        System.loadLibrary("MHYComboCrypto");
    }

    public static String AESDecrypt(String data) {
        try {
            String result = AESDecryptNative(data.replace("\n", ""));
            byte[] bytes = Base64.decode(result.getBytes(), Base64.NO_WRAP);
            return new String(bytes, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String AESEncrypt(String data) {
        try {
            String result1 = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
            String result2 = AESEncryptNative(result1);
            // Decoding and re-encoding keeps the same bytes but changes the layout: DEFAULT breaks
            // lines every 76 characters and adds a trailing newline, which the decrypt side
            // removes again.
            return Base64.encodeToString(Base64.decode(result2.getBytes(), Base64.NO_WRAP), Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String RC4Decrypt(String data) {
        try {
            String result = RC4DecryptNative(data.replace("\n", ""));
            byte[] bytes = Base64.decode(result.getBytes(), Base64.NO_WRAP);
            return new String(bytes, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String RC4Encrypt(String data) {
        try {
            String result1 = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
            String result2 = RC4EncryptNative(result1);
            return Base64.encodeToString(Base64.decode(result2.getBytes(), Base64.NO_WRAP), Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static native String AESDecryptNative(String data);

    public static native String AESEncryptNative(String data);

    public static native String RC4DecryptNative(String data);

    public static native String RC4EncryptNative(String data);
}
