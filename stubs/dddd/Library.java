package dddd;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the work of Damocles' native library libdddd.so, which cannot be had. The stand-in
 * library built from stubs/native/dddd.c binds Damocles' native methods and hands each call to this
 * class: RC4 and AES (ECB, PKCS5) over Base64 text with the JDK's ciphers and this stand-in's own
 * key. The identity check whoAreYou vouches for no one.
 */
public final class Library {

    private static final byte[] KEY = "stand-in-key-16b".getBytes(StandardCharsets.UTF_8);

    private Library() {
    }

    private static String run(String transformation, String algorithm, int mode, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(KEY, algorithm));
        return Base64.getEncoder().encodeToString(cipher.doFinal(Base64.getDecoder().decode(base64)));
    }

    public static String aesEncrypt(String base64) throws Exception {
        return run("AES/ECB/PKCS5Padding", "AES", Cipher.ENCRYPT_MODE, base64);
    }

    public static String aesDecrypt(String base64) throws Exception {
        return run("AES/ECB/PKCS5Padding", "AES", Cipher.DECRYPT_MODE, base64);
    }

    public static String rc4Encrypt(String base64) throws Exception {
        return run("ARCFOUR", "ARCFOUR", Cipher.ENCRYPT_MODE, base64);
    }

    public static String rc4Decrypt(String base64) throws Exception {
        return run("ARCFOUR", "ARCFOUR", Cipher.DECRYPT_MODE, base64);
    }

    public static boolean whoAreYou(String input) {
        return false;
    }
}
