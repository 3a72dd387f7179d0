package diffkit.lib.patch.codec;

import diffkit.lib.patch.codec.bsdiff.BsPatch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/** Stand-in (see BaseArchivePatch): an archive patch whose entry deltas are bsdiff deltas. */
public class ArchivePatch extends BaseArchivePatch {
    @Override
    public EntryPatcher createEntryPatcher() {
        return new EntryPatcher() {
            @Override
            public void apply(File old, InputStream delta, OutputStream out) {
                try (RandomAccessFile oldFile = new RandomAccessFile(old, "r")) {
                    BsPatch.apply(oldFile, out, delta);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
