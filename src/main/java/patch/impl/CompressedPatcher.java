/*
 * Base for patchers whose patch file holds raw deflate data when needZip is set. apply validates
 * the paths and streams, wraps the patch stream in an Inflater if needed, and hands it to the
 * subclass's writeStream, which writes the rebuilt file. isSupported compares the live deflater
 * settings against DeflateEnvironment's defaults, but only while needZip is true.
 */
package patch.impl;

import com.update.sdk.patch.DeflaterParams;
import diffkit.lib.patch.util.DeflateEnvironment;
import app.plugin.apk.IoUtils;
import lombok.SneakyThrows;
import patch.PatchException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public abstract class CompressedPatcher extends AbstractPatcher {

    /**
     * When true, the patch is inflated before writeStream and the deflater settings are checked; a
     * subclass can clear it in its constructor.
     */
    public boolean needZip = true;

    public DeflateEnvironment helper;

    public CompressedPatcher() {
        helper = new DeflateEnvironment();
    }

    /**
     * Reads the decoded patch stream, combines it with old and writes the result to output; apply
     * flushes and closes both streams after this returns.
     */
    public abstract void writeStream(File old, InputStream patch, OutputStream output);

    @Override
    public boolean isSupported() {
        if (needZip) {
            // collect deflater settings whose current value differs from the expected one
            Map<DeflaterParams, String> map = new HashMap<DeflaterParams, String>();
            Map<DeflaterParams, String> originMap = DeflateEnvironment.currentParams();
            for (Map.Entry<DeflaterParams, String> entry : DeflateEnvironment.defaults.params().entrySet()) {
                String originValue = originMap.get(entry.getKey());
                String excepValue = entry.getValue();
                // Records each setting whose live value differs from its default, keeping the live
                // value.
                if (!originValue.equals(excepValue)) {
                    map.put(entry.getKey(), originValue);
                }
            }

            if (map.size() == 0) {
                return true;
            }

            // a mismatch on raw level-9 deflate makes the patch data unusable
            Set<DeflaterParams> keys = map.keySet();
            // Only a mismatched key with level 9 and nowrap makes the patcher unsupported. For
            // example, one differing key at level 6 still returns true, while a second differing
            // key at level 9 with nowrap returns false.
            for (DeflaterParams cr : keys) {
                if (cr.level == 9 && cr.nowrap) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    @SneakyThrows
    public final void apply(File old, File patch, File to) {
        validatePaths(old, patch, to);

        try {
            InputStream patchStream = new FileInputStream(patch);
            OutputStream outputStream = new FileOutputStream(to);
            validateStreams(old, patchStream, outputStream);
            System.out.println("apply useZip:" + needZip) ;
            if (needZip) {
                // true selects raw deflate with no zlib header or checksum, read through a 32 KiB
                // buffer.
                Inflater inflater = new Inflater(true/*nowrap*/);
                InputStream inputStream = new InflaterInputStream(patchStream, inflater, 32 * 1024);
                try {
                    writeStream(old, inputStream, outputStream);
                    outputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new PatchException("", e);
                } finally {
                    // end releases the inflater's resources, and this finally runs on success and
                    // failure alike.
                    inflater.end();
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(outputStream);
                }
            } else {
                try {
                    writeStream(old, patchStream, outputStream);
                    outputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new PatchException("", e);
                } finally {
                    IoUtils.closeQuietly(patchStream);
                    IoUtils.closeQuietly(outputStream);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new PatchException("", e);
        }
    }


}
