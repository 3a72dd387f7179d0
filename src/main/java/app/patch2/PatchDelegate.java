/*
 * CompressedPatcher with needZip turned off. On each call its stream step hands the old file, the
 * delta stream and the target stream to a StreamPatcher, which applies them through a new
 * DeltaApplier.
 */
package app.patch2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import diffpatch.apply.PatchStreamApplier;
import diffpatch.apply.StreamPatcher;
import patch.impl.CompressedPatcher;

public final class PatchDelegate extends CompressedPatcher {
    public PatchDelegate() {
        needZip = false;
    }

    @Override
    public final void writeStream(File oldPatch, InputStream delta, OutputStream targetStream) {
        new StreamPatcher() {
            @Override
            public final PatchStreamApplier createApplier() {
                return new DeltaApplier();
            }
        }.apply(oldPatch, delta, targetStream);
    }
}
