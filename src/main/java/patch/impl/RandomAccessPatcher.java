/*
 * Rebuilds the target with BsPatch, using the old file opened for random reads and the inflated
 * patch stream.
 */
package patch.impl;

import diffkit.lib.patch.codec.bsdiff.BsPatch;
import app.plugin.apk.IoUtils;
import lombok.SneakyThrows;
import patch.PatchException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class RandomAccessPatcher extends CompressedPatcher {

    /**
     * Replaces the deflater-settings check, so it always reports support even when needZip is
     * true.
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    @SneakyThrows
    public void writeStream(File old, InputStream patch, OutputStream output) {
        RandomAccessFile oldBytes = null;

        try {
            oldBytes = new RandomAccessFile(old, "r");
            BsPatch.apply(oldBytes, output, patch);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PatchException("", e);
        } finally {
            // The old file is closed whether patching succeeds or fails.
            IoUtils.closeQuietly(oldBytes);
        }
    }
}
