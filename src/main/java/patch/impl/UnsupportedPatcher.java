/*
 * Fallback patcher for formats without a handler: it reports no support, and apply always throws
 * PatchException.
 */
package patch.impl;

import java.io.File;

import lombok.SneakyThrows;
import patch.PatchException;
import patch.Patcher;

public final class UnsupportedPatcher implements Patcher {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    @SneakyThrows
    public void apply(File old, File patch, File to) {
        throw new PatchException("");
    }
}
