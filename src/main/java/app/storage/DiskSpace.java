package app.storage;

import java.io.File;

/** Free-space check before a plugin apk is copied or downloaded. */
public final class DiskSpace {

    /** Throws when the volume holding path (or its nearest existing parent) has less than bytes free. */
    public static void ensureFreeSpace(long bytes, String path) {
        File dir = new File(path);
        // Walks up to the nearest existing parent, because usable space is read from an existing
        // file. If none exists, nothing is checked.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return;
        }
        long available = dir.getUsableSpace();
        if (available < bytes) {
            throw new IllegalStateException("available space not enough: need " + bytes + ", have " + available + " at " + path);
        }
    }
}
