package app.io.stream.util;

import app.plugin.apk.IoUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream copying for the plugin update and patch code. */
public final class StreamUtils {

    /** Copies everything from in to out; neither is closed. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // A read into this buffer returns at least one byte or -1 at the end, so the loop ends
        // only at end of stream.
        byte[] buffer = new byte[8192];
        long total = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
        }
        // out is flushed but left open. The count is 0 for an empty stream.
        out.flush();
        return total;
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
