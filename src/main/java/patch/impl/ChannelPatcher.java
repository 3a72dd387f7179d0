/*
 * Produces the target by copying the patch file's bytes unchanged into the output; the old file is
 * only checked to exist. apply validates and prepares the paths, then opens the streams, and
 * copyChannels performs the copy.
 */
package patch.impl;

import lombok.SneakyThrows;
import patch.PatchException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public final class ChannelPatcher extends AbstractPatcher {

    @SneakyThrows
    private void copyChannels(File old, InputStream patch, OutputStream output) {
        validateStreams(old, patch, output);

        ByteBuffer buffer;
        ReadableByteChannel input = null;
        WritableByteChannel out = null;
        try {
            input = Channels.newChannel(patch);
            out = Channels.newChannel(output);
            // A 4096-byte buffer is reused: a read fills it, flip limits it to the bytes just read
            // for the write, and clear resets it for the next read, until read returns -1 at end
            // of stream.
            buffer = ByteBuffer.allocate(0x1000);

            while (input.read(buffer) != -1) {
                buffer.flip();
                out.write(buffer);
                buffer.clear();
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new PatchException("", e);
        } finally {
            if (out != null) try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (input != null) try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    @SneakyThrows
    public void apply(File old, File patch, File to) {
        validatePaths(old, patch, to);

        try {
            InputStream patchStream = new FileInputStream(patch);
            OutputStream outputStream = new FileOutputStream(to);
            copyChannels(old, patchStream, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new PatchException("", e);
        }
    }

}
