package diffkit.lib.patch.codec.bsdiff;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stand-in for the bsdiff applier of the archive-patcher library (renamed package; the library
 * cannot be had). Reads an uncompressed "ENDSLEY/BSDIFF43" patch: the new size, then control
 * triples (diff length, extra length, old seek), each followed by its diff bytes (added to the old
 * bytes) and extra bytes (copied). Numbers are 8-byte sign-magnitude little-endian.
 */
public final class BsPatch {
    private static final String MAGIC = "ENDSLEY/BSDIFF43";

    public static void apply(RandomAccessFile old, OutputStream out, InputStream patch) throws IOException {
        DataInputStream in = new DataInputStream(patch);
        byte[] magic = new byte[16];
        in.readFully(magic);
        if (!MAGIC.equals(new String(magic, "US-ASCII"))) {
            throw new IOException("not a bsdiff patch");
        }
        long newSize = readOffset(in);
        long written = 0;
        long oldPos = 0;
        byte[] buffer = new byte[8192];
        byte[] oldBuffer = new byte[8192];
        while (written < newSize) {
            long diffLength = readOffset(in);
            long extraLength = readOffset(in);
            long seek = readOffset(in);
            if (diffLength < 0 || extraLength < 0 || written + diffLength + extraLength > newSize) {
                throw new IOException("bad bsdiff control data");
            }
            old.seek(oldPos);
            for (long left = diffLength; left > 0; ) {
                int count = (int) Math.min(buffer.length, left);
                in.readFully(buffer, 0, count);
                int got = Math.max(0, old.read(oldBuffer, 0, count));
                for (int i = 0; i < got; i++) {
                    buffer[i] += oldBuffer[i];
                }
                out.write(buffer, 0, count);
                left -= count;
            }
            for (long left = extraLength; left > 0; ) {
                int count = (int) Math.min(buffer.length, left);
                in.readFully(buffer, 0, count);
                out.write(buffer, 0, count);
                left -= count;
            }
            written += diffLength + extraLength;
            oldPos += diffLength + seek;
        }
        out.flush();
    }

    private static long readOffset(DataInputStream in) throws IOException {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value |= (long) in.readUnsignedByte() << (8 * i);
        }
        return (value & 0x8000000000000000L) != 0 ? -(value & 0x7fffffffffffffffL) : value;
    }
}
