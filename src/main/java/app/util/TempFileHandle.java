package app.util;

import android.util.Log;

import java.io.Closeable;
import java.io.File;

public final class TempFileHandle implements Closeable {

    public final File tempFile;

    public static final String LOG_TAG = StringCipher.makeTag("TempFile");

    public TempFileHandle(String shortFileName, String suffix) {
        try {
            this.tempFile = File.createTempFile(shortFileName + "_", "_" + suffix);
            if (!this.tempFile.exists()) {
                Log.v(LOG_TAG, this.tempFile.getName() + " retry createNewFile:" + this.tempFile.createNewFile());
            }
            this.tempFile.deleteOnExit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void close() {
        boolean success = this.tempFile.delete();
        Log.v(LOG_TAG, this.tempFile.getName() + " delete:" + success);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
