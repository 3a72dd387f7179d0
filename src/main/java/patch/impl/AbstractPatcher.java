/*
 * Holds the argument checks shared by the concrete patchers. Each check throws PatchException at
 * the first condition that fails, and @SneakyThrows lets that checked exception leave methods that
 * declare none. Subclasses call validatePaths on the files first, then validateStreams on the
 * streams opened from them.
 */
package patch.impl;

import lombok.SneakyThrows;
import patch.PatchException;
import patch.Patcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractPatcher implements Patcher {

    /**
     * Requires support, an existing old file and two non-null streams; the content of the patch
     * stream is not inspected.
     */
    @SneakyThrows
    public final void validateStreams(File old, InputStream patch, OutputStream output) {
        if (!isSupported()) {
            throw new PatchException("");
        }

        if (old == null) {
            throw new PatchException("");
        } else if (!old.exists()) {
            throw new PatchException("");
        }

        if (patch == null) {
            throw new PatchException("");
        }

        if (output == null) {
            throw new PatchException("");
        }
    }

    @SneakyThrows
    public final void validatePaths(File old, File patch, File to) {
        if (!isSupported()) {
            throw new PatchException("");
        }

        if (old == null) {
            throw new PatchException("");
        }

        if (patch == null) {
            throw new PatchException("");
        }

        if (!old.exists()) {
            throw new PatchException("");
        } else if (!patch.exists()) {
            throw new PatchException("");
        }
        // An existing target is deleted and recreated empty so no earlier output survives. Missing
        // parent directories are created first so createNewFile can succeed.
        if (to.exists()) {
            to.delete();
        }
        if(!to.getParentFile().exists()) {
            to.getParentFile().mkdirs();
        }
        if (!to.exists()) {
            try {
                if (!to.createNewFile()) {
                    throw new PatchException("");
                }
            } catch (IOException e) {
                throw new PatchException("", e);
            }
        }
    }
}
