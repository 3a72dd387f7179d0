package diffkit.lib.patch.codec;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the archive patch applier of the archive-patcher library (renamed package; the
 * library cannot be had, and its archive format would outgrow these one-line callers). It applies
 * the patch as a single delta over the whole old file through the entry patcher, i.e. an archive
 * patch whose entries need no inflating or re-deflating.
 */
public abstract class BaseArchivePatch {
    public abstract EntryPatcher createEntryPatcher();

    public void apply(File old, InputStream patch, OutputStream out) {
        createEntryPatcher().apply(old, patch, out);
    }
}
