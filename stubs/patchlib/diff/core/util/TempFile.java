package patchlib.diff.core.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Stand-in for the temp-file helper of the HDiff patch library (it cannot be had): a new temp file. */
public final class TempFile {
    public final File file;

    public TempFile(String name) {
        try {
            file = File.createTempFile(name, ".tmp");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        file.deleteOnExit();
    }
}
