/*
 * Copies the native libraries for the detected device ABI out of an APK into one flat directory,
 * checking each copy against the CRC-32 stored in the archive. extractNativeLibs walks every
 * entry, filters it by name, writes the file and then re-reads it through computeCrc.
 * findEntryStream opens a single entry by exact name. Every failure, checked or not, leaves
 * through rethrow unchanged.
 */
package app.plugin.apk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibExtractor {

    public static void extractNativeLibs(File apk, String libDestDir) {
        try {
            File dir = new File(libDestDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    throw new IOException("cannot create dest folder: "
                            + dir);
                }
            }
            // One 1 MB buffer is reused for every entry copied.
            byte[] buffer = new byte[1024 << 10]; //1m
            ZipFile zipFile = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry == null) {
                    continue;
                }
                String entryName = entry.getName();
                if (entryName.contains("../")) {
                    continue;
                }
                // only extract entries matching the device ABI
                String abi = AbiUtils.detectAbi();
                boolean supported;
                // Filtering is by substring. For arm, "lib/armeabi/libfoo.so" matches and
                // "lib/armeabi-v7a/libfoo.so" does not. For arm_v7a both match, since
                // "armeabi-v7a" contains "armeabi". For arm64, only arm64-v8a entries match.
                if ("arm".equals(abi)) {
                    supported = entryName.contains("armeabi") && !entryName.contains("armeabi-v7a")
                            && entryName.endsWith(".so");
                } else if ("arm_v7a".equals(abi)) {
                    supported = entryName.contains("armeabi") && entryName.endsWith(".so");
                } else if ("arm64".equals(abi)) {
                    supported = entryName.contains("arm64-v8a") && entryName.endsWith(".so");
                } else if ("x86".equals(abi)) {
                    supported = entryName.contains("x86") && entryName.endsWith(".so");
                } else {
                    // This last branch applies no name or .so test, so for these ABI strings every
                    // entry is copied.
                    supported = "x86_64".equals(abi) || "mips".equals(abi) || "mips64".equals(abi);
                }
                if (supported) {
                    // Only the part after the last separator is kept, so "lib/armeabi/libfoo.so"
                    // becomes libDestDir/libfoo.so. When two matching entries share a file name,
                    // the one later in the archive is what remains on disk.
                    String destFilePath = libDestDir + File.separator
                            + entryName.substring(entryName.lastIndexOf(File.separator) + 1);
                    InputStream inputStream = zipFile.getInputStream(entry);
                    int len;
                    File destFile = new File(destFilePath);
                    if (!destFile.exists()) {
                        File parent = destFile.getParentFile();
                        if (!parent.exists()) {
                            if (!parent.mkdirs()) {
                                throw new IOException("cannot create parent dir: "
                                        + parent);

                            }
                        }
                        if (!destFile.createNewFile()) {
                            throw new IOException("cannot create dest file: "
                                    + destFile);
                        }
                    }
                    // FileOutputStream truncates an existing file, so an earlier copy is
                    // overwritten rather than appended to.
                    OutputStream outputStream = new FileOutputStream(destFile);
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                    inputStream.close();
                    outputStream.close();

                    // The written file is read back and its CRC-32 compared with the value stored
                    // in the archive. A mismatch closes the archive and throws.
                    if (computeCrc(destFile) != entry.getCrc()) {
                        zipFile.close();
                        throw new IOException("unzip so exception, check crc fail.");
                    }
                }
            }
            zipFile.close();
        } catch (Throwable e) {
            // rethrow never returns normally, so checked exceptions such as IOException reach the
            // caller undeclared and unwrapped.
            throw rethrow(e);
        }
    }

    public static InputStream findEntryStream(File apk, String fileName) {
        try {
            ZipFile zipFile = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().equals(fileName)) {
                    // The archive stays open because the returned stream reads from it. If no
                    // entry name equals fileName exactly, null is returned.
                    return zipFile.getInputStream(entry);
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
        return null;
    }

    public static Long computeCrc(File soFile) {
        try {
            CRC32 crc32 = new CRC32();
            FileInputStream fileInputStream = new FileInputStream(soFile);
            // CheckedInputStream updates crc32 with every byte read, so draining the stream in 4
            // KB reads yields the checksum of the whole file.
            CheckedInputStream checkedInputStream = new CheckedInputStream(fileInputStream, crc32);
            byte[] buffer = new byte[1024 << 2];
            while (checkedInputStream.read(buffer, 0, buffer.length) != -1) {
            }
            checkedInputStream.close();
            return crc32.getValue();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // rethrows the original exception unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
