/*
 * Computes MD5 digests of files, byte arrays, streams and paths and renders them as lowercase hex.
 * The file and path methods open a stream and hand it to md5OfStream, which reads it to the end
 * and closes it. Every method returns "" instead of throwing on failure.
 */
package app.plugin.apk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileDigest {

    public final static char[] hexDigits = {'0','1','2','3','4',
            '5','6','7','8','9','a','b','c','d','e','f'} ;

    /**
     * A null or unopenable file gives ""; otherwise md5OfStream owns and closes the stream opened
     * here.
     */
    public static String md5OfFile(File file) {
        if(file == null) return "";
        try {
            return md5OfStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String md5OfBytes(byte[] data) {
        if(data == null) return "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads 1024-byte chunks until read returns -1 and closes the stream in the finally block,
     * even after a failure, so the caller must not reuse it. A non-empty result is always 32 hex
     * chars.
     */
    public static String md5OfStream(InputStream is) {
        if(is == null) return "";

        try {
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");

            int count = 0;
            while (count != -1) {
                count = is.read(buffer);
                if (count > 0) {
                    digest.update(buffer, 0, count);
                }
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static String md5OfPath(Context context, String path) {
        if(context != null && path != null) {
            try {
                InputStream stream;
                if(path.startsWith("asset://")) {
                    final AssetManager assets = context.getAssets();
                    final String name = path.replace("asset://", "");
                    stream = assets.open(name);
                } else {
                    stream = new FileInputStream(new File(path));
                }

                return md5OfStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Each byte becomes two chars, high nibble first. The byte is sign-extended to int, so the 0xf
     * mask keeps the shifted value to one nibble, e.g. 0xAB gives "ab". An empty array gives "".
     */
    public static String toHex(byte[] data) {
        char str[] = new char[2 * data.length];
        int k = 0;
        for (int i = 0; i < data.length; i++) {
            byte byte0 = data[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }

}
