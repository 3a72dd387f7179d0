/*
 * Applies a patch without inflating it first. It runs BaseArchivePatch with an anonymous subclass
 * whose createEntryPatcher supplies the per-entry patcher. Because needZip is false, isSupported
 * skips the deflater check.
 */
package patch.impl;

import diffkit.lib.patch.codec.BaseArchivePatch;
import diffkit.lib.patch.codec.EntryPatcher;
import app.hdiff.patch.HdiffPatcher;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public final class DelegatingPatcher extends CompressedPatcher {

    public DelegatingPatcher() {
        this.needZip = false;
    }

    @Override
    public void writeStream(File old, InputStream patch, OutputStream output) {
        new BaseArchivePatch() {

            @Override
            public EntryPatcher createEntryPatcher() {
                return new HdiffPatcher();
            }
        }.apply(old, patch, output);
    }
}
