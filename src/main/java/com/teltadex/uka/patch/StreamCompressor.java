/*
 * Writes input streams into one shared output and returns the change in output.a across the call.
 * Each call chooses by mode between a plain buffered copy and handing the stream to the
 * compressor. Checked exceptions are rethrown unchecked through sneakyThrow, and close calls
 * compressor.a() before closing output.
 */
package com.teltadex.uka.patch;

import f.t.a.a.a;
import f.t.a.a.i_2;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCompressor implements Closeable {

    public final a compressor;
    public final byte[] buffer;
    public final i_2 output;

    /**
     * The 32 KiB buffer is reused by every raw-mode call, so one instance must not run two
     * compress calls at once.
     */
    public StreamCompressor(OutputStream output) {
        this.output = new i_2(output);
        this.compressor = new a();
        this.compressor.e = true;
        this.buffer = new byte[32 * 1024];
    }

    //返回压缩后的字节数
    public final long compress(InputStream input, int mode) {
        try {
            long start = output.a;
            // Only MODE_RAW (1) takes the copy loop; MODE_BUFFERED (2), MODE_DEFLATE (3) and any
            // other int go to the compressor branch.
            if (mode == WriteMode.MODE_RAW) {
                int length;
                while ((length = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, length);
                }
            } else {
                // Passes true only for MODE_DEFLATE (3); MODE_BUFFERED (2) passes false.
                compressor.a(mode == WriteMode.MODE_DEFLATE);
                compressor.a(input, output);
            }
            output.flush();
            return output.a - start;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // java.io.Closeable
    public final void close() {
        try {
            compressor.a();
            output.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 重新抛出异常，无需声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape without a throws clause; it never
        // returns, so callers write throw sneakyThrow(...).
        throw (T) thrown;
    }


    public static final class WriteMode {
        public static final int MODE_RAW = 1;
        public static final int MODE_BUFFERED = 1 << 1;
        /**
         * 1 << 1 | 1 parses as (1 << 1) | 1 = 3, since shift binds tighter than bitwise or.
         */
        public static final int MODE_DEFLATE = 1 << 1 | 1;

        public static final int[] MODE_ALL = new int[]{MODE_RAW, MODE_BUFFERED, MODE_DEFLATE};

        protected WriteMode() {
        }
    }
}
