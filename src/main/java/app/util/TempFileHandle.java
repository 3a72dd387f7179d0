/*
 * Owns a temporary file in the default temp directory that is created when the handle is built and
 * deleted by close, so it fits try-with-resources. deleteOnExit is registered too, to cover the
 * case where close is never called.
 */
package app.util;

import android.util.Log;

import java.io.Closeable;
import java.io.File;

public final class TempFileHandle implements Closeable {

    public final File file;

    public static final String LOG_TAG = StringCipher.makeTag("TempFile");

    public TempFileHandle(String shortFileName, String suffix) {
        try {
            // createTempFile needs a prefix of at least three characters, so a one-character name
            // such as "a" gives "a_" and throws. Names look like "x_<random digits>_apk" for "x"
            // and "apk".
            this.file = File.createTempFile(shortFileName + "_", "_" + suffix);
            if (!this.file.exists()) {
                Log.v(LOG_TAG, this.file.getName() + " retry createNewFile:" + this.file.createNewFile());
            }
            this.file.deleteOnExit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void close() {
        // A failed delete is only logged; the file reference stays final, so calling close again
        // just retries the delete.
        boolean success = this.file.delete();
        Log.v(LOG_TAG, this.file.getName() + " delete:" + success);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
