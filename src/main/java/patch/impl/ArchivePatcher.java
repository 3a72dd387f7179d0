/*
 * Applies an archive-format patch by passing the old file, the decoded patch stream and the output
 * to ArchivePatch.
 */
package patch.impl;

import diffkit.lib.patch.codec.ArchivePatch;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public final class ArchivePatcher extends CompressedPatcher {

    @Override
    public void writeStream(File old, InputStream patch, OutputStream output) {
        ArchivePatch archivePatch = new ArchivePatch();
        archivePatch.apply(old, patch, output);
    }
}
