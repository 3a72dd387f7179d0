package diffkit.lib.patch.codec;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the entry-delta type of the archive-patcher library the patch code names under this
 * (renamed) package; the library cannot be had. Writes the file made from old and the delta to out.
 */
public interface EntryPatcher {
    void apply(File old, InputStream delta, OutputStream out);
}
