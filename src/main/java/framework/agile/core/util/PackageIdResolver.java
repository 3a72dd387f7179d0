package framework.agile.core.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reads the resource package id (0x7f for an app) from the resources.arsc of an apk. */
public final class PackageIdResolver {

    /** @return the id of the first package in the resource table, or 0 when there is none. */
    public static int resolve(String apkPath) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            ZipEntry entry = zip.getEntry("resources.arsc");
            if (entry == null) {
                return 0;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = zip.getInputStream(entry)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
            ByteBuffer buf = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            // The table header size sits at offset 2. The first chunk, usually the global string
            // pool, starts right after it.
            int pos = buf.getShort(2) & 0xffff;
            // 12 bytes are needed to read the type, the size and a package id.
            while (pos + 12 <= buf.limit()) {
                int type = buf.getShort(pos) & 0xffff;
                int size = buf.getInt(pos + 4);
                // 0x0200 is the package chunk. Its id follows the 8-byte chunk header, at offset
                // 8.
                if (type == 0x0200) {
                    return buf.getInt(pos + 8);
                }
                // A non-positive size would never advance pos, so the scan stops.
                if (size <= 0) {
                    break;
                }
                pos += size;
            }
        } catch (Exception e) {
            android.util.Log.e("APlugin", "read package id of " + apkPath + " fail: ", e);
        }
        return 0;
    }
}
