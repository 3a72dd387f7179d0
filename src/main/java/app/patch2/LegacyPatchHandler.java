/*
 * Deprecated patch callback that forwards each old, delta and target file to a Patcher, which it
 * takes from the PatcherRegistry factory for the ARCHIVE format.
 */
package app.patch2;

import com.teltadex.uka.patch.PatchFormat;
import com.sytarix.gamesdk.pluginupdate.PluginPatchHelper;

import java.io.File;

import patch.PatchFactory;
import patch.Patcher;
import patch.impl.PatcherRegistry;
import patch.impl.UnsupportedPatcher;

@Deprecated
public final class LegacyPatchHandler implements PluginPatchHelper.PatchCallback {
    public Patcher delegate;

    public LegacyPatchHandler() {
        // When no factory is registered, an UnsupportedPatcher is used instead of failing at
        // construction.
        PatchFactory<PatchFormat> factory = PatcherRegistry.getInstance().factory;
        delegate = factory == null ? new UnsupportedPatcher() : factory.create(PatchFormat.ARCHIVE);
    }

    @Override
    public final void onFilesProcessed(File oldPatch, File deltaPatch, File newTarget) {
        delegate.apply(oldPatch, deltaPatch, newTarget);
    }
}
