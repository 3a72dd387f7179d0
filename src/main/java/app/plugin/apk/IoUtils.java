package app.plugin.apk;

import java.io.Closeable;

/** Closes streams and files; a failure to close is ignored. */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Null is ignored and any exception from close is swallowed, so this can run in finally
     * blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
