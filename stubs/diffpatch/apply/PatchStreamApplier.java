package diffpatch.apply;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the delta-applier type of the patch library the code names under this package (it
 * cannot be had): writes the file made from old and the delta stream to out.
 */
public interface PatchStreamApplier {
    void applyDelta(File oldFile, InputStream delta, OutputStream out) throws IOException;
}
