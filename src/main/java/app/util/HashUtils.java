package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits, of a text or of a file's bytes.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hashString(String text) {
        // UTF-8 is fixed, so a text gives the same digest on every device.
        return toHex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The key derived from a tenant key and the SDK secret: the digest of the two joined. */
    public static String hashWithKey(String key, String secretKey) {
        // Plain joining: ("ab","c") and ("a","bc") give the same digest.
        return hashString(key + secretKey);
    }

    /** The digest of a text with a salt appended. */
    public static String hash(String text, String salt) {
        return hashString(text + salt);
    }

    /** The digest of a file; null when it cannot be read. */
    public static String hashFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = digest();
            // The file is read in 8 KiB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            return null;
        }
    }

    public static String md5(File file) {
        return hashFile(file);
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm of the Java platform, so this should not occur.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two lower-case hex digits per byte, high nibble first. & 0xf drops the sign of a
            // negative byte. Example: -1 gives "ff", 10 gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
