/*
 * Gunzips a whole byte array in memory, reading 4096 bytes at a time until the stream ends.
 */
package com.landaRen.support.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZIPUtils {
    /** The gunzipped bytes, or null when the input is null or no gzip data. */
    public static byte[] uncompress(byte[] bytes) {
        if (bytes == null) return null;
        // Input without a gzip header, or cut short, throws an IOException from GZIPInputStream,
        // which turns into null.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
