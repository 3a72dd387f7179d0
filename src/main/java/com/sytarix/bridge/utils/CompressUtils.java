/*
 * Converts strings to GZIP-compressed text and back. Input is encoded as UTF-8 bytes and
 * compressed, then each output byte becomes one ISO-8859-1 character, so the bytes come back
 * unchanged when decompressing. A null or empty input is returned as is, and checked exceptions
 * are rethrown without wrapping.
 */
package com.sytarix.bridge.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtils {

    /**
     * 压缩字符串
     */
    public static String compressString(String src) {
        String zipString = src;
        try {
            if (src != null && src.length() > 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gout = new GZIPOutputStream(out);
                gout.write(src.getBytes("utf-8"));
                gout.close();
                zipString = out.toString("ISO-8859-1");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return zipString;
    }

    /**
     * 解压缩字符串
     */
    public static String unCompressString(String src) {
        String decompressed = src;
        try {
            if (src != null && src.length() > 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ByteArrayInputStream in = new ByteArrayInputStream(src.getBytes("ISO-8859-1"));
                GZIPInputStream gin = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int offset = -1;
                // read returns -1 at end of stream, which ends the loop. A return of 0 just writes
                // nothing.
                while ((offset = gin.read(buffer)) >= 0) {
                    out.write(buffer, 0, offset);
                }
                gin.close();
                out.close();
                decompressed = out.toString("utf-8");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return decompressed;
    }

    /**
     * 原样抛出异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because generics are erased, the cast does nothing at runtime and the original Throwable
        // is thrown as-is. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }

}
