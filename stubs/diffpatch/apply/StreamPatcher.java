package diffpatch.apply;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Stand-in for the stream patcher of the patch library the code names under this package (it
 * cannot be had): runs the applier that createApplier() gives over old, the delta and the output.
 */
public abstract class StreamPatcher {
    public abstract PatchStreamApplier createApplier();

    public void apply(File old, InputStream delta, OutputStream out) {
        try {
            createApplier().applyDelta(old, delta, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
