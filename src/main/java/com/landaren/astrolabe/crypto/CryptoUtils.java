/*
 * Wraps four native routines, AES and RC4 in each direction, loaded from the astrolabe-crypto
 * library, in Base64 string conversions. Encryption Base64-encodes the plaintext bytes before the
 * native call, then Base64-decodes the native result and re-encodes it with line wrapping.
 * Decryption strips newlines, runs the native call and reads the Base64-decoded result as UTF-8.
 * Each operation has one variant that returns an empty string on any Throwable and an OrThrow
 * variant that lets the error propagate.
 */
package com.landaren.astrolabe.crypto;

import android.util.Base64;

public class CryptoUtils {

  static {
    try {
      // A load failure is only printed. Later native calls then throw UnsatisfiedLinkError, which
      // the non-throwing methods turn into an empty string.
      System.loadLibrary("astrolabe-crypto");
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static String decryptAes(String src) {
    // A null src fails at replace, so it also yields the empty string below.
    try {
      return new String(
          Base64.decode(AESDecryptNative(src.replace("\n", "")).getBytes(), Base64.NO_WRAP),
          "UTF-8");
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String decryptAesOrThrow(String src) throws Throwable {
    return new String(Base64.decode(AESDecryptNative(src.replace("\n", "")).getBytes(), Base64.NO_WRAP), "UTF-8");
  }

  public static String encryptAes(String src) {
    try {
      // Base64.DEFAULT breaks long output with newlines, and the decrypt methods remove those
      // newlines before the native call.
      return Base64.encodeToString(
          Base64.decode(AESEncryptNative(Base64.encodeToString(src.getBytes(), Base64.NO_WRAP)).getBytes(),
              Base64.NO_WRAP),
          Base64.DEFAULT);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String encryptAesOrThrow(String src) {
    return Base64.encodeToString(Base64.decode(AESEncryptNative(Base64.encodeToString(src.getBytes(), Base64.NO_WRAP)).getBytes(), Base64.NO_WRAP),
        Base64.DEFAULT);
  }
  public static String decryptRc4(String src) {
    try {
      return new String(
          Base64.decode(RC4DecryptNative(src.replace("\n", "")).getBytes(), Base64.NO_WRAP),
          "UTF-8");
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String decryptRc4OrThrow(String src) throws Throwable {
    return new String(Base64.decode(RC4DecryptNative(src.replace("\n", "")).getBytes(), Base64.NO_WRAP), "UTF-8");
  }

  public static String encryptRc4(String src) {
    try {
      return Base64.encodeToString(
          Base64.decode(RC4EncryptNative(Base64.encodeToString(src.getBytes(), Base64.NO_WRAP)).getBytes(),
              Base64.NO_WRAP),
          Base64.DEFAULT);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String encryptRc4OrThrow(String src) {
    return Base64.encodeToString(Base64.decode(RC4EncryptNative(Base64.encodeToString(src.getBytes(), Base64.NO_WRAP)).getBytes(), Base64.NO_WRAP),
        Base64.DEFAULT);
  }


  private static native String AESDecryptNative(String src);

  private static native String AESEncryptNative(String src);

  private static native String RC4DecryptNative(String src);

  private static native String RC4EncryptNative(String src);
}
